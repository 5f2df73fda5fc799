/*
 * Trims a file listing by age: the newest files are kept while both the count and the running byte
 * total stay within the limits, and every later file is deleted.
 */
package app.util;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/** Keeps a file cache small. */
public abstract class FileUtils {
    public static final int MAX_FILES = 300;
    public static final long MAX_BYTES = 64L * 1024 * 1024;

    /** Deletes the oldest files past 300 files or 64 MiB in all. */
    public static void trimCache(File[] files) {
        if (files == null) return;
        File[] sorted = files.clone();
        // The clone leaves the caller's array in its order; the copy runs newest first.
        Arrays.sort(sorted, Comparator.comparingLong(File::lastModified).reversed());
        long total = 0;
        for (int i = 0; i < sorted.length; i++) {
            total += sorted[i].length();
            // Deleted files still count in total, so once the limit is passed every older file
            // goes too. With sizes of 40, 30 and 1 MiB, newest first, only the 40 MiB file stays.
            if (i >= MAX_FILES || total > MAX_BYTES) sorted[i].delete();
        }
    }
}
