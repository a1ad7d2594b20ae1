/*
 * Sends one POST request built from a RequestParams on a shared background pool, either as a
 * URL-encoded form or as multipart/form-data with files. The body is parsed with Gson into the
 * runtime class of the params' resp object, and the result goes to the params' listener on the
 * main thread. execute and uploadFile both go through run, which calls connect on a worker thread.
 * connect gathers fields from textParams and the serialized req, writes them, and reads the reply.
 * A failure along the way becomes a response object with error -1, so it reaches the listener as a
 * response rather than as an exception.
 */
package com.http.network.task;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.http.network.RequestParams;
import com.http.network.model.ResponseWork;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConnectDataTask {
    /**
     * Cached pool: it creates threads as needed and reuses idle ones, with no upper bound, so
     * concurrent requests do not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();
    /**
     * Separates multipart parts. The same string is used in the Content-Type header and in every
     * part delimiter, so both change together.
     */
    private static final String BOUNDARY = "----XinShopBoundary";

    private final RequestParams mParams;

    public ConnectDataTask(RequestParams params) {
        mParams = params;
    }

    /**
     * POST: the request's fields as a form
     */
    public void execute() {
        run(false);
    }

    /**
     * POST: the text and file params as multipart/form-data
     */
    public void uploadFile() {
        run(true);
    }

    private void run(final boolean multipart) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Runs the blocking network call on the worker thread. connect catches its own
                // exceptions and returns an error response instead.
                final ResponseWork resp = connect(multipart);
                // Copies the caller's args onto the response before it is handed to the main
                // thread.
                resp.setPositionParams(mParams.args);
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // With no listener the response is dropped. Exceptions thrown by the
                            // listener are printed and swallowed, so they don't propagate on the
                            // main thread.
                            if (mParams.onResultDataListener != null) {
                                mParams.onResultDataListener.onResult(mParams.req, resp);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private ResponseWork connect(boolean multipart) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(mParams.url).openConnection();
            // 15 s to connect and 30 s per read; a timeout throws and becomes the error response.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + BOUNDARY
                    : "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            if (multipart) {
                writeMultipart(out);
            } else {
                out.write(formBody().getBytes("UTF-8"));
            }
            out.close();
            // Status codes of 400 and above are read from the error stream, so the server's error
            // body still gets parsed. If that stream is null, readAll throws and the catch block
            // builds the error response.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = new String(readAll(in), "UTF-8");
            conn.disconnect();
            // The class of the params' resp instance picks the Gson target type, so subclasses of
            // ResponseWork come back as themselves.
            ResponseWork resp = GSON.fromJson(body, mParams.resp.getClass());
            // Gson returns null for an empty body; throwing here sends that case into the same
            // error response.
            if (resp == null) {
                throw new JsonParseException("empty answer");
            }
            return resp;
        } catch (Exception e) {
            // Builds a JSON object with error -1 and a fixed message, then parses it into the
            // expected response class. Failures therefore arrive in the same shape as server
            // replies.
            JsonObject error = new JsonObject();
            error.addProperty("error", -1);
            error.addProperty("message", "网络连接失败");
            return GSON.fromJson(error, mParams.resp.getClass());
        }
    }

    private String formBody() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : fields().entrySet()) {
            // Pairs are joined with '&'. Example: fields a="1" and b="x y" give "a=1&b=x+y", since
            // URLEncoder turns spaces into '+'.
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private Map<String, String> fields() {
        // Text params go in first, in their own order. req fields are put after them, so a req
        // field with the same key replaces the text value but keeps its position.
        Map<String, String> fields = new java.util.LinkedHashMap<>(mParams.textParams);
        if (mParams.req != null) {
            // req is serialized to a JSON object. Gson leaves out null fields by default, so unset
            // fields are not sent.
            for (Map.Entry<String, JsonElement> entry : GSON.toJsonTree(mParams.req).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                // Strings and numbers are sent as plain text; nested objects and arrays are sent
                // as their JSON text.
                fields.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return fields;
    }

    private void writeMultipart(OutputStream out) throws Exception {
        // Each field becomes one part that carries only a name, with its value written as UTF-8
        // text.
        for (Map.Entry<String, String> entry : fields().entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
        }
        // Each file becomes a part carrying its file name and a generic binary content type. The
        // whole file is read into memory before it is written.
        for (Map.Entry<String, File> entry : mParams.fileParams.entrySet()) {
            File file = entry.getValue();
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            FileInputStream in = new FileInputStream(file);
            out.write(readAll(in));
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The boundary followed by "--" marks the end of the body.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        in.close();
        return bos.toByteArray();
    }
}
