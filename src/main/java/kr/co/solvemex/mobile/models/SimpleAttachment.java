/*
 * Tracks one attachment by sequence number, name and size while it uploads.
 */
package kr.co.solvemex.mobile.models;

public class SimpleAttachment {
    public String name;
    public long size;
    public String filePath;
    public long fileSeq;
    public long no;

    /**
     * Every new attachment starts as uploading. The constructor leaves filePath and no unset.
     */
    public boolean isUploading = true;

    public SimpleAttachment(long fileSeq, String name, long size) {
        this.fileSeq = fileSeq;
        this.size = size;
        this.name = name;
    }
}
