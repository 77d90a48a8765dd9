/*
 * Uploads files and text fields as one multipart POST in the background and hands the server's
 * reply to a registered callback. A subclass supplies the URL and may override the text and file
 * parameter maps, while headers come from values saved in shared preferences. doInBackground runs
 * upload, whose string goes to the post-execute handler on a normal finish, or to the cancel
 * handler after cancel. Errors and statuses other than 200 or 201 yield a fixed JSON string with
 * an empty code instead of an exception.
 */
package kr.co.solvemex.mobile.models;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import kr.co.solvemex.mobile.util.MoreMimeType;
import kr.co.solvemex.mobile.util.Util;

public abstract class FileUploadTask extends AsyncTask<Void, Void, String> {
    private Context mContext;
    private FileUploadTask.onPostExecuteHandler mPostExecuteHandler;
    private FileUploadTask.onCancelledHandler mCancelledHandler;

    public FileUploadTask(Context context) {
        this.mContext = context;
    }

    public void setOnPostExecuteHandler(FileUploadTask.onPostExecuteHandler postExecuteHandler) {
        this.mPostExecuteHandler = postExecuteHandler;
    }

    public void setOnCancelledHandler(FileUploadTask.onCancelledHandler cancelledHandler) {
        this.mCancelledHandler = cancelledHandler;
    }

    /**
     * Destination of the POST; read once per upload on the background thread.
     */
    public abstract String getUrl();

    public Map<String, String> getTextParams() {
        return new HashMap<>();
    }

    public Map<String, File> getFileParams() {
        return new HashMap<>();
    }

    /**
     * Each value falls back to an empty string when its preference key is missing; preferences are
     * read at upload time, so the latest saved token is sent.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> header = new HashMap<>();
        header.put("X-APP-ID", "officemobileapp");
        header.put("X-HW-USERID", mContext.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE).getString("pref_user_id", ""));
        header.put("X-HW-DOMAIN", mContext.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE).getString("pref_domain", ""));
        header.put("X-HW-ACCESS-TOKEN", mContext.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE).getString("pref_access_token", ""));
        header.put("X-HW-REQUEST-TOKEN", mContext.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE).getString("pref_request_token", ""));
        return header;
    }

    @Override
    protected void onCancelled(String s) {
        if (mCancelledHandler != null) {
            mCancelledHandler.onCancelled(s);
        }
        // Also calls the no-argument onCancelled, since overriding this variant replaces the
        // AsyncTask default that would otherwise call it.
        onCancelled();
    }

    @Override
    protected String doInBackground(Void... params) {
        return upload();
    }

    @Override
    protected void onPostExecute(String s) {
        if (mPostExecuteHandler != null) {
            mPostExecuteHandler.onPostExecute(s);
        }
    }

    private String upload() {
        // Returned unchanged on cancellation, caught errors or a status other than 200 or 201, so
        // a failure still yields a JSON object with an empty code.
        String result = "{\"code\":\"\"}";
        // The current time in milliseconds, a string of digits, serves as the multipart boundary;
        // each part starts with "--", the boundary and CRLF.
        String reqId = String.valueOf(System.currentTimeMillis());
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String pre = twoHyphens + reqId + lineEnd;
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        ByteArrayOutputStream outstr = null;
        InputStream is = null;
        InputStream inStream = null;
        int bytesRead;
        byte[] buffer;
        int maxBufferSize = 1024;
        String response = null;

        try {

            URL url = new URL(getUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + reqId);
            for (Map.Entry<String, String> header : getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }

            dos = new DataOutputStream(conn.getOutputStream());
            // Each text part is a boundary line, a name header, a blank line, the value and CRLF;
            // HashMap iteration leaves the order of parts unspecified.
            for (Map.Entry<String, String> textParam : getTextParams().entrySet()) {
                String key = textParam.getKey();
                String val = textParam.getValue();

                dos.writeBytes(pre);
                // writeBytes keeps only the low byte of each char, so keys written through it
                // should be plain ASCII.
                dos.writeBytes("Content-Disposition: form-data; name=\""
                        + key + "\"" + lineEnd + lineEnd);
                // The value goes out as UTF-8 bytes; a null value is sent as the text "null" by
                // String.valueOf.
                dos.write(String.valueOf(val).getBytes("UTF-8"));
                dos.writeBytes(lineEnd);
            }

            for (Map.Entry<String, File> fileParam : getFileParams().entrySet()) {
                String key = fileParam.getKey();
                File val = fileParam.getValue();

                dos.writeBytes(pre);
                // The file name is URL-encoded to ASCII first, e.g. "a b.txt" becomes "a+b.txt".
                dos.writeBytes("Content-Disposition: form-data; filename=\"" + URLEncoder.encode(val.getName(), "utf-8") + "\"; name=\"" + key + "\""
                        + lineEnd);
                dos.writeBytes("Content-Type: " + MoreMimeType.INSTANCE.getMimeTypeFromExtension(Util.getExt(val.getName())) + lineEnd);
                dos.writeBytes(lineEnd);
                is = new BufferedInputStream(new FileInputStream(val));
                buffer = new byte[1024];

                // Copies the file in 1 KB chunks and checks for cancellation after each chunk, so
                // a cancelled task stops mid-file and returns the default result without reading a
                // reply.
                while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
                    dos.write(buffer, 0, bytesRead);
                    if (isCancelled()) {
                        return result;
                    }
                }
                is.close();
                is = null;


                dos.writeBytes(lineEnd);
            }

            // The closing boundary carries "--" on both sides; the body is complete only once this
            // line is written.
            dos.writeBytes(twoHyphens + reqId + twoHyphens + lineEnd);
            dos.flush();
            dos.close();

            // Waits for the server's reply, bounded by the 30-second read timeout set above.
            int statusCode = conn.getResponseCode();

            if (statusCode == HttpURLConnection.HTTP_OK ||
                    statusCode == HttpURLConnection.HTTP_CREATED) {
                inStream = conn.getInputStream();
                outstr = new ByteArrayOutputStream();

                buffer = new byte[maxBufferSize];

                while ((bytesRead = inStream.read(buffer, 0, maxBufferSize)) != -1) {
                    outstr.write(buffer, 0, bytesRead);
                }

                outstr.flush();
                // Decodes the reply with the platform default charset.
                response = new String(outstr.toByteArray());
                result = response;
            }

        } catch (final FileNotFoundException ex) {
        } catch (IOException ex) {
        } catch (OutOfMemoryError ex) {
        } finally {
            // Also closes the file stream left open when cancellation or an exception interrupted
            // the copy loop.
            try {
                if (conn != null)
                    conn.disconnect();
                if (is != null)
                    is.close();
                if (dos != null)
                    dos.close();
                if (outstr != null)
                    outstr.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Receives the upload result on the main thread after a normal finish.
     */
    public interface onPostExecuteHandler {
        void onPostExecute(String data);
    }

    public interface onCancelledHandler {
        void onCancelled(String data);
    }
}
