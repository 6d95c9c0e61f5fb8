package com.obbelix.android.apps.wappa.io.requestmanager;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory bitmap cache sized in bytes: an eighth of the memory the VM may use.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {

    public BitmapLruCache() {
        super((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
