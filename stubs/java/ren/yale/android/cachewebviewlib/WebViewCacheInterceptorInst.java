// Stand-in for the CacheWebView library's WebViewCacheInterceptorInst (ren.yale.android:cachewebviewlib):
// not the real library. It keeps the WebView cache folder it was set up with; clearCache() empties it.
package ren.yale.android.cachewebviewlib;

import java.io.File;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst sInstance = new WebViewCacheInterceptorInst();

    private volatile File mCacheDir;

    public static WebViewCacheInterceptorInst getInstance() {
        return sInstance;
    }

    /**
     * Takes the cache folder itself, unlike the library, whose init takes a
     * WebViewCacheInterceptor.Builder.
     */
    public void init(File cacheDir) {
        mCacheDir = cacheDir;
    }

    /** Deletes everything inside the cache folder; the folder itself stays. */
    public void clearCache() {
        File dir = mCacheDir;
        if (dir != null) {
            deleteContents(dir);
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
