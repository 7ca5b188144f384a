package com.torvovo.fittogether.utilities;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size helpers for picked media files. A missing file counts as 0 bytes.
 */
public class FileUtils {

    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    private FileUtils() {
    }

    /**
     * The size in whole megabytes, rounded down, so a 300.5 MB file gives 300. The upload screens
     * compare it with their 300 MB limit.
     */
    public static long getFileSizeInMB(File file) {
        if (file == null) {
            return 0;
        }
        return file.length() / MB;
    }

    /**
     * The size as shown to the user, in the largest unit that keeps it at 1 or more, with at most
     * two decimals: "512 B", "1.5 KB", "12.34 MB", "1.02 GB".
     */
    public static String getDefaultFileSize(File file) {
        long bytes = file == null ? 0 : file.length();
        DecimalFormat format = new DecimalFormat("#.##");
        if (bytes >= GB) {
            return format.format((double) bytes / GB) + " GB";
        } else if (bytes >= MB) {
            return format.format((double) bytes / MB) + " MB";
        } else if (bytes >= KB) {
            return format.format((double) bytes / KB) + " KB";
        }
        return bytes + " B";
    }
}
