/*
 * Keeps the running Application in a static field when it is created, and on the first
 * getmImageLoader call builds one Volley ImageLoader together with the request queue it uses.
 * Later calls return that same loader. Bitmaps are cached in memory, keyed by URL. getInstance
 * returns null until onCreate has run.
 */
package vn.edu.gartadex.soict.qhntc.sports;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's Application: keeps itself as the instance and hands out one Volley image loader, over
 * the app's request queue, with the bitmaps kept in memory.
 */
public class AppController extends Application {
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public ImageLoader getmImageLoader() {
        if (mImageLoader == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
            mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
                // With LruCache's default entry size of one, 50 counts bitmaps, not bytes, so
                // putting a 51st URL drops the least recently used one.
                private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(50);

                @Override
                public Bitmap getBitmap(String url) {
                    return mCache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    mCache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }
}
