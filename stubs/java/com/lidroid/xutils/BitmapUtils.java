// Small replacement of xUtils 2's BitmapUtils for this app (shows a picture file in an ImageView); not the xUtils library.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Decodes the file off the main thread, sampled down to about the screen size, and sets it on the main thread. */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    // One thread: results reach their views in the order display was called.
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BitmapUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int maxSize;

    public BitmapUtils(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        maxSize = Math.max(Math.max(metrics.widthPixels, metrics.heightPixels), 480);
    }

    public void display(final ImageView view, final String path) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sample = 1;
                while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
                    sample *= 2;
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap == null) {
                    Log.w(TAG, "cannot decode " + path);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
