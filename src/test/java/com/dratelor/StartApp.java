package com.dratelor;

import android.app.Activity;

import com.dratelor.testutil.AppLauncher;
import com.dratelor.testutil.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: starts the stand-in servers, launches the app from its launcher
 * intent (the application class first), lets the splash run its course and prints the screen it
 * reaches, saving a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        try {
            Activity screen = AppLauncher.launchPastSplash();
            File png = new File("target/screen.png");
            AppLauncher.screenshot(screen, png);
            System.out.println("== screen: " + screen.getClass().getName());
            for (String text : AppLauncher.visibleTexts(screen)) {
                System.out.println("   " + text);
            }
            System.out.println("== picture: " + png.getAbsolutePath());
        } finally {
            Backend.stop();
        }
    }
}
