/*
 * Sends a multipart/form-data POST on an AsyncTask background thread and reports the outcome to a
 * Listener. The caller passes the URL as the first execute() argument. doInBackground builds the
 * whole body in memory from the HttpPostRequestArgs form fields and optional file, sends it with a
 * fixed length and returns the response text. onPostExecute then calls onRequestSucceeded with the
 * constructor's id when that text is non-null, and onRequestFailed otherwise. A missing URL,
 * nothing to post, or any exception yields null, so those cases reach the failed callback.
 */
package com.selnedor.game.util;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class AsyncHttpPostRequest extends AsyncTask<String, Void, String>
{
    /**
     * Index of the URL within the varargs passed to execute(); any further arguments are ignored.
     */
    private final int param_URL = 0;
    /**
     * Multipart line separator; every delimiter, header and part ending below uses CRLF rather
     * than a bare newline.
     */
    private final String CRLF = "\r\n";
    
    // request id
    private int requestId = 0;
    
    // listeners
    public interface Listener
    {
        /**
         * Called from onPostExecute, so on the thread AsyncTask delivers results to, with the id
         * given to the constructor so one listener can tell several requests apart.
         */
        void onRequestSucceeded(int requestId, String responseBody);
        void onRequestFailed(int requestId);
    }
    /**
     * May be null, in which case the request still runs but its result is dropped.
     */
    private Listener listener = null;
    
    // request settings
    private HttpPostRequestArgs requestArgs = null;
    
    public AsyncHttpPostRequest(int request_id, Listener listener, HttpPostRequestArgs args)
    {
        requestId = request_id;
        requestArgs = args;
        this.listener = listener;
    }
    
    // ------------------------------------------------------
    
    private boolean hasDataToPost()
    {
        // Without args there is nothing to send, so doInBackground skips the request and the
        // listener gets onRequestFailed.
        if(requestArgs != null)
        {
            ArrayList<NameValuePair> params = requestArgs.getParams();
            HttpRequestAttachmentParams attachmentParams = requestArgs.getAttachmentParams();
            // An attachment object counts as data even if its file turns out not to exist; in that
            // case the body holds only the closing delimiter.
            return (params != null && !params.isEmpty()) || attachmentParams != null;
        }
        else return false;
    }
    
    // ------------------------------------------------------
    
    @Override
    protected String doInBackground(String... params)
    {
        // Guards against execute() with no arguments or an empty URL; both fall through to return
        // null.
        if(params.length >= 1 && params[param_URL] != null && !params[param_URL].isEmpty())
        {
            if(hasDataToPost())
            {
                // The same boundary string must go into every part delimiter and the Content-Type
                // header, so it is fixed once here, with "shs-boundary" passed as the default.
                String boundary = StringUtils.DefValue(requestArgs.getBoundary(), "shs-boundary");
                
                OutputStream os = null;
                HttpURLConnection connection = null;
                PrintWriter writer = null;
                
                try
                {
                    byte[] body = null;
                    {
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // Text parts go through this UTF-8 writer into the same byte stream that
                        // later receives the raw file bytes, so the two must be flushed in order.
                        writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), true);

                        // attach form fields
                        if(requestArgs.getParams() != null)
                        {
                            for(NameValuePair nv : requestArgs.getParams())
                            {
                                // Send normal param.
                                writer.append(CRLF).append("--" + boundary).append(CRLF);
                                writer.append("Content-Disposition: form-data; name=\"").append(nv.getName()).append("\";").append(CRLF);
                                // Worked example with boundary "b" and one pair ("score", "42"):
                                // this part is CRLF, "--b", CRLF, the Content-Disposition line,
                                // CRLF, CRLF, "42"; with no attachment the closing line then adds
                                // CRLF, "--b--", CRLF.
                                writer.append(CRLF).append(nv.getValue()).flush();
                            }
                        }

                        // attach file to post
                        HttpRequestAttachmentParams attachmentParams = requestArgs.getAttachmentParams();
                        if(attachmentParams != null)
                        {
                            // The file path comes from the attachment args; a file that does not
                            // exist is skipped silently rather than failing the request.
                            File binaryFile = new File(attachmentParams.getFilePath());
                            if(binaryFile.exists())
                            {
                                String attachmentName = StringUtils.DefValue(attachmentParams.getName(), "bin_file");
                                String attachmentFileName = StringUtils.DefValue(attachmentParams.getFileName(), "file.bin");

                                // Send binary file.
                                writer.append(CRLF).append("--" + boundary).append(CRLF);
                                writer.append("Content-Disposition: attachment; name=\"").append(attachmentName).append("\"; filename=\"").append(attachmentFileName).append("\";").append(CRLF);
                                // Flushing the writer here pushes the part headers into
                                // outputStream before the file bytes are copied directly into it;
                                // without it the headers could land after the binary data.
                                writer.append(CRLF).flush();
                                FileInputStream inputStream = new FileInputStream(binaryFile);
                                try
                                {
                                    FileChannel inChannel = inputStream.getChannel();
                                    WritableByteChannel outChannel = Channels.newChannel(outputStream);
                                    // Copies the whole file from offset 0 through a channel
                                    // wrapping the in-memory stream, bypassing the writer so the
                                    // bytes are not re-encoded as text.
                                    inChannel.transferTo(0, inChannel.size(), outChannel);
                                }
                                finally
                                {
                                    inputStream.close();
                                }
                                outputStream.flush();
                                // The CRLF after the binary data ends the part before the next
                                // delimiter.
                                writer.append(CRLF).flush();
                            }
                        }

                        // End of multipart/form-data.
                        writer.append(CRLF).append("--").append(boundary).append("--").append(CRLF).flush();
                        outputStream.close();
                        // The full request body is now in memory, which lets the length be set
                        // exactly below; a large attachment is held entirely in this array.
                        body = outputStream.toByteArray();
                    }
                    
                    // create connection and call it
                    URL url = new URL(params[param_URL]);
                    connection = (HttpURLConnection)url.openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setInstanceFollowRedirects(false);
                    // Sends a Content-Length of exactly body.length and streams without internal
                    // buffering; like the other setters it must come before getOutputStream opens
                    // the connection.
                    connection.setFixedLengthStreamingMode(body.length);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    
                    // write body to request
                    os = connection.getOutputStream();
                    // The whole prepared body is written at once, and the stream is closed before
                    // the response code is read.
                    os.write(body);
                    os.close();
                    
                    // get response
                    int responseCode = connection.getResponseCode();
                    InputStream input;
                    // Status 400 and above reads the error stream instead, so a server error body
                    // is still returned as non-null text and reaches onRequestSucceeded.
                    if(responseCode >= HttpURLConnection.HTTP_BAD_REQUEST)
                        input = connection.getErrorStream();
                    else
                        input = connection.getInputStream();
                    return inputStream2String(input);
                }
                catch(Exception e)
                {
                    // Any exception is printed and the method falls through to return null, which
                    // onPostExecute turns into onRequestFailed.
                    e.printStackTrace();
                }
                finally
                {
                    // Disconnect runs on success and on failure, after the response text has
                    // already been read into a String.
                    if(connection != null)
                        connection.disconnect();
                }
            }
        }
        
        return null;
    }
    
    // ------------------------------------------------------
    
    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
        
        if(listener != null)
        {
            // A null result is the only failure signal; an empty string from an empty response
            // still counts as success.
            if(result != null)
                listener.onRequestSucceeded(requestId, result);
            else
                listener.onRequestFailed(requestId);
        } 
    }
    
    // ------------------------------------------------------
    
    // reads the whole stream, dropping line breaks
    private String inputStream2String(InputStream inputStream)
    {
        BufferedReader bufferedReader = null;
        StringBuilder out = new StringBuilder();
        try
        {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            
            // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
            while((line = bufferedReader.readLine()) != null )
                out.append(line);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if(bufferedReader != null)
                    bufferedReader.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        // If reading fails partway, the error is printed and whatever lines were already read are
        // returned.
        return out.toString();
    }
    
}
