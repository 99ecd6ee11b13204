/*
 * Serializable record of a picture file's date, length and path as Strings, ordered by fileDate so
 * that sorting a list of them puts the greatest date string first.
 */
package com.baidu.mirrorid.bean;

import java.io.Serializable;

public class PicFile implements Serializable, Comparable<PicFile> {

    public PicFile() {
    }

    public PicFile(String fileDate) {
        this.fileDate = fileDate;
    }

    private String fileDate;
    private String fileLength;
    private String filePath;

    public String getFileDate() {
        return fileDate;
    }

    public String getFileLength() {
        return fileLength;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    public void setFileLength(String fileLength) {
        this.fileLength = fileLength;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "PicFile{"
            + "fileDate='" + fileDate + '\''
            + ", fileLength='" + fileLength + '\''
            + ", filePath='" + filePath + '\''
            + '}';
    }

    // Newest date first
    @Override
    public int compareTo(PicFile filter) {
        // Compares the argument's date to this one's, reversing natural String order: with
        // this.fileDate "3" and the other's "5", the result is positive, so this sorts after; both
        // fileDate values must be non-null.
        return filter.fileDate.compareTo(fileDate);
    }
}
