/*
 * Chooses its picture once in initSettings, decoding from the content resolver only when no bitmap
 * came in the intent, then shows it and waits for the crop button. mSource is the one piece of
 * shared state: initUi displays it and onClick cuts it. When both extras are missing or decoding
 * fails it stays null, so the crop button does nothing and only the back button leaves.
 */
package com.dratelor.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MyLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picture given as "bitmap" or "uri" and returns its centred square, scaled to
 * BITMAP_OUT_WIDTH, as "bitmap" with RESULT_OK.
 */
public class JVCropActivity extends BaseActivity {

    private static final String TAG = "JVCropActivity";
    private Bitmap mSource;

    @Override
    protected void initSettings() {
        mSource = getIntent().getParcelableExtra("bitmap");
        Uri uri = getIntent().getParcelableExtra("uri");
        if (mSource == null && uri != null) {
            mSource = decode(uri);
        }
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_crop);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.crop, this);
        ((ImageView) findViewById(R.id.iv_crop)).setImageBitmap(mSource);
        findViewById(R.id.btn_crop).setOnClickListener(this);
    }

    /** Decodes the picture at about 1024 px on its shorter side at most. */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the size, not the pixels, and it consumes the stream,
            // which is why the stream is opened again before the real decode.
            opts.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            int side = Math.min(opts.outWidth, opts.outHeight);
            opts.inSampleSize = 1;
            // Doubles the sample size while the shorter side divided by the next size is still at
            // least 1024. For example, a 4000x3000 picture gives 3000/2=1500, so the size becomes
            // 2; then 3000/4=750 stops the loop, and the picture decodes at 2000x1500.
            while (side / (opts.inSampleSize * 2) >= 1024) {
                opts.inSampleSize *= 2;
            }
            opts.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bm = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            return bm;
        } catch (IOException | SecurityException e) {
            MyLog.e(TAG, "decode failed: " + e);
            return null;
        }
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.btn_crop && mSource != null) {
            int w = mSource.getWidth();
            int h = mSource.getHeight();
            int side = Math.min(w, h);
            // The offsets centre the square on the longer axis; for example, 800x600 gives side
            // 600 at x=100, y=0.
            Bitmap square = Bitmap.createBitmap(mSource, (w - side) / 2, (h - side) / 2, side, side);
            // BITMAP_OUT_WIDTH is truncated to whole pixels, and the square is scaled with
            // filtering to out by out whatever its own size.
            int out = (int) JVUserCenterActivity.BITMAP_OUT_WIDTH;
            setResult(RESULT_OK, new Intent().putExtra("bitmap",
                    Bitmap.createScaledBitmap(square, out, out, true)));
            finish();
        }
    }
}
