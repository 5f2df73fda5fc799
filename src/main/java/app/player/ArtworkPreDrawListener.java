/*
 * Defers an artwork request until its ImageView is about to draw and lies within a margin around
 * the screen, then fires once. It builds a cache key from the URL and the view size rounded up to
 * 128-pixel buckets, shows a memory-cache hit directly, joins a request already in flight for the
 * same key, or starts a new task on the loader's executor.
 */
package app.player;

import app.handlers.AsyncResultTask;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public final class ArtworkPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ArtworkLoader loader;
    public final ImageView imageView;
    public final String url;
    /**
     * Set before the listener is removed, so the request starts at most once.
     */
    public boolean drawn;

    public ArtworkPreDrawListener(ArtworkLoader loader, ImageView imageView, String url) {
        this.loader = loader;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public final boolean onPreDraw() {
        if (!drawn && imageView.isAttachedToWindow()) {
            int[] value = new int[2];
            imageView.getLocationOnScreen(value);
            DisplayMetrics dm = imageView.getResources().getDisplayMetrics();
            int x = value[0];
            // The view counts as near the screen from one screen width left to two widths from the
            // left edge, and half a screen height above and below; outside that it waits for a
            // later pass.
            if (x < 2 * dm.widthPixels && x + imageView.getWidth() > -dm.widthPixels) {
                int y = value[1];
                if (y < 3 * dm.heightPixels / 2 && y + imageView.getHeight() > -dm.heightPixels / 2) {
                    drawn = true;
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    ArtworkLoader loader2 = loader;
                    ImageView view = imageView;
                    String url2 = url;
                    // An unmeasured view of size 0 is treated as 1 pixel.
                    int width = Math.max(view.getWidth(), 1);
                    int height = Math.max(view.getHeight(), 1);
                    // Rounds up to multiples of 128, so 300x170 becomes 384x256 and views of
                    // similar size share one cached bitmap.
                    int bucketWidth = (width + 127) / 128 * 128;
                    int bucketHeight = (height + 127) / 128 * 128;
                    String key = url2 + "@" + bucketWidth + "x" + bucketHeight;
                    Bitmap cachedBitmap = (Bitmap)ArtworkLoader.memoryCache.get(key);
                    if (cachedBitmap != null) {
                        view.setImageBitmap(cachedBitmap);
                        return true;
                    }
                    // Lookup and insert happen under one lock, so two views with the same key
                    // never start two tasks; a later view only joins the existing list.
                    synchronized (loader2.pendingRequests) {
                        List<WeakReference<ImageView>> pending =
                                (List<WeakReference<ImageView>>) loader2.pendingRequests.get(key);
                        if (pending != null) {
                            pending.add(new WeakReference<>(view));
                            return true;
                        }
                        List<WeakReference<ImageView>> queue = new ArrayList<>();
                        queue.add(new WeakReference<>(view));
                        loader2.pendingRequests.put(key, queue);
                    }
                    File cacheDir = new File(view.getContext().getApplicationContext().getCacheDir(), "artwork");
                    try {
                        loader2.executor.execute(new AsyncResultTask(loader2, key, url2, cacheDir, width, height));
                    } catch (RejectedExecutionException ignored) {
                        synchronized (loader2.pendingRequests) {
                            loader2.pendingRequests.remove(key);
                        }
                    }
                    return true;
                }
            }
        }
        // Always returns true so the current frame still draws.
        return true;
    }
}
