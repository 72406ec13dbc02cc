/*
 * A mutable holder of a file's name, size and type, all kept as strings, so any size formatting is
 * up to whoever sets it.
 */
package com.vallanex.sniffings.model;

public class FileListInfo {
    private String fileName;
    private String fileSize;
    private String fileType;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFileSize() { return fileSize; }
    public void setFileSize(String fileSize) { this.fileSize = fileSize; }
    public String getFileType() { return fileType; }
    public void setFileType(String fileType) { this.fileType = fileType; }
}
