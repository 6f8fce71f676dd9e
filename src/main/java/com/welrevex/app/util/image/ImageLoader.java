/*
 * Shows the placeholder at once, then fetches and decodes the picture on a new thread for each
 * call. It sets the result on the main thread only if the view's tag still holds this URL. A later
 * load into the same view therefore wins over an earlier one that finishes last.
 */
package com.welrevex.app.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows the placeholder at once, then the picture from the URL once it has loaded.
 */
public class ImageLoader {

    public static void load(Context context, final ImageView imageView, final String url, int placeholder) {
        imageView.setImageResource(placeholder);
        // The tag records the URL this view now waits for; the posted runnable compares against
        // it.
        imageView.setTag(url);
        // Views may only be changed on the main thread, so the decoded bitmap is posted there.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // One new thread per call, with no pool or cache, so the same URL is fetched again on
        // every load.
        new Thread() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream returns null for data it cannot decode, and the null check then
                    // leaves the placeholder in place.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A later load into the same view wins
                            if (bitmap != null && url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A bad URL or a network failure leaves the placeholder shown; nothing is
                    // retried.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
