/*
 * Gets a bitmap by URL, first from a memory cache keyed by the URL string. On a miss it downloads
 * the image on WAExecutor, caches it, and posts delivery to the main thread. loadImage also sets
 * the image on an ImageView; preloadImage only fills the cache.
 */
package com.wa.sdk.wa.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.wa.sdk.common.WAExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images over HTTP(S) on the shared executor into a small memory cache. Callbacks always run
 * on the main thread; both methods may be called from any thread.
 */
public class ImageUtils {

    /**
     * Used for both the connect and read timeouts, 15 seconds each.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    /**
     * 4 MiB of bitmap bytes. A 512×512 ARGB_8888 bitmap takes 1 MiB, so about four such images fit
     * before the least recently used one is evicted.
     */
    private static final int CACHE_SIZE = 4 * 1024 * 1024;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Keyed by URL and sized in bytes. LruCache is thread-safe.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counts each entry by its pixel bytes, so the limit is in bytes, not entries.
            return value.getByteCount();
        }
    };

    public interface ImageLoadCallback {
        void success();

        void fail(Exception e);
    }

    /**
     * Sets the image on target, from the cache when it is there.
     */
    public static void loadImage(Context context, String url, ImageView target, ImageLoadCallback callback) {
        fetch(url, target, callback);
    }

    /**
     * Fetches the image into the cache so a later loadImage finds it there.
     */
    public static void preloadImage(Context context, String url, ImageLoadCallback callback) {
        fetch(url, null, callback);
    }

    private static void fetch(final String url, final ImageView target, final ImageLoadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            // Even this immediate failure is posted, so it reaches the main thread like every
            // other callback.
            MAIN_HANDLER.post(() -> callback.fail(new IllegalArgumentException("Image url is empty")));
            return;
        }
        // A hit skips the network, and get also marks the entry as most recently used.
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            MAIN_HANDLER.post(() -> deliver(cached, target, callback));
            return;
        }
        WAExecutor.getInstance().addExecTask(() -> {
            try {
                Bitmap bitmap = download(url);
                // Cached before delivery, so a loadImage made after a preload's callback finds the
                // image.
                CACHE.put(url, bitmap);
                MAIN_HANDLER.post(() -> deliver(bitmap, target, callback));
            } catch (Exception e) {
                // Any failure goes to fail, including timeouts, bad status codes and data that
                // cannot be decoded.
                MAIN_HANDLER.post(() -> callback.fail(e));
            }
        });
    }

    private static void deliver(Bitmap bitmap, ImageView target, ImageLoadCallback callback) {
        // Preloads pass a null target and only get the callback.
        if (target != null) {
            target.setImageBitmap(bitmap);
        }
        callback.success();
    }

    private static Bitmap download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(CONNECT_TIMEOUT);
        try {
            int responseCode = connection.getResponseCode();
            // Any status other than 200, such as 204 or 404, becomes an IOException.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("Http response code: " + responseCode);
            }
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode, such as an HTML error page.
                if (bitmap == null) {
                    throw new IOException("Not an image: " + url);
                }
                return bitmap;
            }
        } finally {
            // Runs after the return or a throw, so the connection is released either way.
            connection.disconnect();
        }
    }
}
