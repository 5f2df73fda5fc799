/*
 * Loads remote artwork into ImageViews through a memory cache, a disk cache of files named by
 * SHA-1 of the URL, and HTTP downloads. load tags a view with its URL and attaches an
 * ArtworkPreDrawListener, which checks memoryCache, records the view in pendingRequests and
 * submits a task to executor. decodeSampled is the blocking step: it reads the disk cache or
 * downloads, then decodes a bitmap downsampled toward the requested size. memoryCache, diskLock
 * and downloadCount are static, so every loader instance shares them, while executor and
 * pendingRequests belong to one instance.
 */
package app.player;

import app.proxy.StreamParser;
import app.util.FileUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ArtworkLoader {
    /**
     * Capacity is in bytes: one eighth of the heap limit, capped at 48 MiB (50331648). A 256 MiB
     * heap gives 32 MiB; a 512 MiB heap would give 64 MiB and is capped at 48.
     */
    public static final BitmapMemoryCache memoryCache =
            new BitmapMemoryCache((int)Math.min(Runtime.getRuntime().maxMemory() / 8L, 50331648L));
    /**
     * Guards every disk cache read, write, rename and trim, and also downloadCount.
     */
    public static final Object diskLock = new Object();
    /**
     * Counts files written to the disk cache; every twentieth write triggers a trim and resets it
     * to zero.
     */
    public static int downloadCount;
    /**
     * Four fixed worker threads.
     */
    public final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(4, 4, 0L, TimeUnit.SECONDS, new RunnableDeque());
    /**
     * Maps a cache key to weak references of the ImageViews waiting for it; all access
     * synchronizes on the map itself.
     */
    public final HashMap pendingRequests = new HashMap();

    public ArtworkLoader() {
    }

    /**
     * shutdownNow makes the executor reject every later submission, so the listener's
     * RejectedExecutionException path runs for any load started after this.
     */
    public final void cancelAll() {
        this.executor.shutdownNow();
        synchronized (pendingRequests) {
pendingRequests.clear();
        }
    }

    /**
     * Returns null for a non-HTTP URL, too many redirects, a non-200 status, a body over 2 MiB or
     * undecodable data. Checked exceptions escape undeclared through sneakyThrow.
     */
    public static Bitmap decodeSampled(File cacheDir, String url, int targetWidth, int targetHeight) {
        try {
            // Disk cache entries are named after the SHA-1 of the URL.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte value : digest) {
                // Two lowercase hex digits per byte, giving a 40-character file name.
                sb.append(String.format(Locale.ROOT, "%02x", value));
            }

            File cacheFile = new File(cacheDir, sb.toString());
            byte[] data = null;
            synchronized (diskLock) {
                // Empty files and files over 2 MiB are treated as misses, so they are downloaded
                // again and overwritten.
                if (cacheFile.isFile() && cacheFile.length() > 0L && cacheFile.length() <= 2097152L) {
                    try (InputStream fis = new FileInputStream(cacheFile)) {
                        int size = (int) cacheFile.length();
                        byte[] bytes = new byte[size];
                        int offset = 0;
                        // One read may return fewer bytes than asked, so reading loops until the
                        // buffer is full or the stream ends.
                        while (offset < size) {
                            int read = fis.read(bytes, offset, size - offset);
                            if (read == -1) {
                                break;
                            }
                            offset += read;
                        }
                        // A short read, as when the file shrank, leaves data null and falls
                        // through to a download.
                        if (offset == size) {
                            // Each hit refreshes the modification time, so a file's age reflects
                            // its last use rather than its download.
                            cacheFile.setLastModified(System.currentTimeMillis());
                            data = bytes;
                        }
                    } catch (IOException e) {
                        data = null;
                    }
                }
            }

            if (data == null) {
                String current = url;
                // Redirects are followed by hand, at most five hops.
                for (int redirects = 0; ; redirects++) {
                    // The first request runs with redirects at 0, so at most five requests are
                    // made: the original plus four redirect targets. Every hop must pass isHttpUrl
                    // again.
                    if (redirects >= 5 || !StreamParser.isHttpUrl(current)) {
                        return null;
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    connection.setInstanceFollowRedirects(false);
                    ByteArrayOutputStream baos;
                    try {
                        int response = connection.getResponseCode();
                        if (response >= 300 && response < 400) {
                            String location = connection.getHeaderField("Location");
                            if (location == null) {
                                connection.disconnect();
                                return null;
                            }
                            // A relative Location header is resolved against the URL that returned
                            // it.
                            current = new URI(current).resolve(location).toString();
                            connection.disconnect();
                            continue;
                        }
                        if (response != 200) {
                            connection.disconnect();
                            return null;
                        }
                        baos = new ByteArrayOutputStream();
                        boolean tooLarge = false;
                        try (InputStream in = connection.getInputStream()) {
                            byte[] chunkBuffer = new byte[16384];
                            int read;
                            while ((read = in.read(chunkBuffer)) != -1) {
                                // The 2 MiB cap matches the disk-read limit, so anything cached
                                // can be read back. An oversized body returns null and is never
                                // cached.
                                if (baos.size() + read > 2097152) {
                                    tooLarge = true;
                                    break;
                                }
                                baos.write(chunkBuffer, 0, read);
                            }
                        }
                        if (tooLarge) {
                            connection.disconnect();
                            return null;
                        }
                    } catch (Throwable e) {
                        connection.disconnect();
                        throw e;
                    }
                    data = baos.toByteArray();
                    break;
                }

                synchronized (diskLock) {
                    if (cacheDir.isDirectory() || cacheDir.mkdirs()) {
                        // Writing to a temporary file and renaming it means a failed write never
                        // leaves a truncated file under the final name.
                        File temp = new File(cacheDir, cacheFile.getName() + ".tmp");
                        boolean written = true;
                        try (OutputStream fos = new FileOutputStream(temp)) {
                            fos.write(data);
                        } catch (IOException e) {
                            temp.delete();
                            written = false;
                        }

                        if (written) {
                            // If the rename fails, only the temporary file is removed; the
                            // downloaded bytes are still decoded and returned.
                            if (temp.renameTo(cacheFile)) {
                                ++downloadCount;
                                if (downloadCount >= 20) {
                                    downloadCount = 0;
                                    File[] files = cacheDir.listFiles();
                                    FileUtils.trimCache(files);
                                }
                            } else {
                                temp.delete();
                            }
                        }
                    }
                }
            }

            // Bounds-only decode reads dimensions without allocating pixels; unreadable data
            // leaves them non-positive and returns null.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            int outWidth = bounds.outWidth;
            int outHeight = bounds.outHeight;
            if (outWidth <= 0 || outHeight <= 0) {
                return null;
            }
            int sampleSize = 1;
            // Picks the largest power of two that keeps both sides at or above the target. A
            // 1200x800 image for 300x300 gets 2, since the next step gives 300x200 and 200 is
            // under 300.
            while (outWidth / (sampleSize * 2) >= targetWidth && outHeight / (sampleSize * 2) >= targetHeight) {
                sampleSize *= 2;
            }
            bounds.inSampleSize = sampleSize;
            // JPEGs carry no alpha, so RGB_565 halves pixel memory; other formats keep ARGB_8888
            // for transparency.
            bounds.inPreferredConfig = "image/jpeg".equals(bounds.outMimeType) ? Bitmap.Config.RGB_565
                    : Bitmap.Config.ARGB_8888;
            bounds.inJustDecodeBounds = false;
            Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            if (decoded == null) {
                return null;
            }
            int width = decoded.getWidth();
            int height = decoded.getHeight();
            // The larger ratio makes the result cover the target on both axes. The 600x400 sampled
            // bitmap above gives max(0.5, 0.75) = 0.75, so 450x300.
            double scale = Math.max(targetWidth / (double) width, targetHeight / (double) height);
            int scaledWidth;
            int scaledHeight;
            if (scale >= 1.0) {
                scaledWidth = width;
                scaledHeight = height;
            } else {
                scaledWidth = Math.max(1, (int) Math.ceil(width * scale));
                scaledHeight = Math.max(1, (int) Math.ceil(height * scale));
            }
            // When the bitmap is already no wider than needed (scale of 1 or more) it is returned
            // as is; images are never upscaled.
            if (scaledWidth >= decoded.getWidth()) {
                return decoded;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(decoded, scaledWidth, scaledHeight, true);
            // createScaledBitmap may return the same instance, which must not be recycled.
            if (scaled != decoded) {
                decoded.recycle();
            }
            return scaled;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * URLs failing isHttpUrl are ignored and the view is left untouched. The tag lets
     * isLoadingInto tell whether the view still wants this URL after it is reused.
     */
    public final void load(ImageView imageView, String url) {
        if (StreamParser.isHttpUrl(url)) {
            imageView.setTag(url);
            imageView.getViewTreeObserver().addOnPreDrawListener(new ArtworkPreDrawListener(this, imageView, url));
        }
    }

    /**
     * True only if some waiting view is still alive, attached to a window and tagged with this
     * URL; cleared references are skipped and an unknown key gives false.
     */
    public final boolean isLoadingInto(String key, String url) {
        synchronized(pendingRequests) {
            List views = (List)pendingRequests.get(key);
            if (views != null) {
                for (WeakReference reference : (List<WeakReference>) views) {
                    ImageView view = (ImageView) reference.get();
                    if (view != null && view.isAttachedToWindow() && url.equals(view.getTag())) {
return true;
                    }
                }

                return false;
            }
        }
        return false;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is rethrown unchanged and
        // no RuntimeException is ever returned.
        throw (T) thrown;
    }
}
