/*
 * Holds an attachment's field name, file name and file path for an HTTP request. All three are set
 * once in the constructor, and no setters exist.
 */
package com.selnedor.game.util;

public class HttpRequestAttachmentParams
{
    private String name;
    private String fileName;
    private String filePath;
    
    public HttpRequestAttachmentParams(String name, String fileName, String filePath)
    {
        this.name = name;
        this.fileName = fileName;
        this.filePath = filePath;
    }
    
    public String getName() { return name; }
    public String getFileName() { return fileName; }
    public String getFilePath() { return filePath; }
}
