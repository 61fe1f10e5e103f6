/*
 * Holds the inputs of one multipart POST: the boundary string, the form fields and an optional
 * file attachment. Each value is stored as given and may be null; AsyncHttpPostRequest reads them
 * while building the request body.
 */
package com.selnedor.game.util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class HttpPostRequestArgs
{
    private ArrayList<NameValuePair> params;
    private String boundary;
    private HttpRequestAttachmentParams attachment;
    
    public HttpPostRequestArgs(String boundary, ArrayList<NameValuePair> params, HttpRequestAttachmentParams attachment)
    {
        this.params = params;
        this.boundary = boundary;
        this.attachment = attachment;
    }
    
    public String getBoundary() { return boundary; }
    public ArrayList<NameValuePair> getParams() { return params; }
    public HttpRequestAttachmentParams getAttachmentParams() { return attachment; }
}
