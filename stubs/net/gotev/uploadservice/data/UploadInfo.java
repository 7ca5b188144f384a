package net.gotev.uploadservice.data;

/**
 * Stand-in for Android Upload Service 4.x's UploadInfo: how far an upload has got.
 */
public class UploadInfo {

    private final long uploadedBytes;
    private final long totalBytes;

    public UploadInfo(long uploadedBytes, long totalBytes) {
        this.uploadedBytes = uploadedBytes;
        this.totalBytes = totalBytes;
    }

    /**
     * 0 to 100; 0 while the total size is unknown.
     */
    public int getProgressPercent() {
        return totalBytes > 0 ? (int) (uploadedBytes * 100 / totalBytes) : 0;
    }
}
