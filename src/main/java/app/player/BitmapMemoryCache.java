/*
 * LRU cache of bitmaps whose capacity is counted in bytes via getByteCount.
 */
package app.player;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapMemoryCache extends LruCache<String, Bitmap> {
    public BitmapMemoryCache(int size) {
        super(size);
    }

    @Override
    public final int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
