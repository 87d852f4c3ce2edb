package com.dratelor.testutil;

import com.dratelor.stub.server.BackendServer;

import java.io.IOException;

/** Runs the web back end's stand-in on a free local port and points the app at it. */
public final class Backend {
    private static BackendServer sServer;
    private static String sDefaultUrl;

    private Backend() {
    }

    public static void start() throws IOException {
        sServer = BackendServer.start(0);
        sDefaultUrl = System.getProperty("backend.url");
        System.setProperty("backend.url", "http://127.0.0.1:" + sServer.port());
    }

    public static void stop() {
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
        if (sDefaultUrl == null) {
            System.clearProperty("backend.url");
        } else {
            System.setProperty("backend.url", sDefaultUrl);
        }
    }
}
