// Stand-in for the Bridge HTTP client: one request, sent with HttpURLConnection off the main
// thread; its Callback runs on the main thread.
package com.afollestad.bridge;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Request {

    private final String method;
    private final String url;
    private Form body;

    Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Request body(Form form) {
        body = form;
        return this;
    }

    public void request(final Callback callback) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                BridgeException error = null;
                try {
                    response = new Response(send());
                } catch (IOException e) {
                    error = new BridgeException(method + " " + url + ": " + e.getMessage(), e);
                }
                final Response answer = response;
                final BridgeException failure = error;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.response(Request.this, answer, failure);
                    }
                });
            }
        }).start();
    }

    private String send() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) throw new IOException("HTTP " + code);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            in.close();
            return bytes.size() > 0 ? bytes.toString("UTF-8") : null;
        } finally {
            connection.disconnect();
        }
    }
}
