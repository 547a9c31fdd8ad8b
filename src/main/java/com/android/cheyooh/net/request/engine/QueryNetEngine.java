/*
 * Performs one HTTP request with HttpURLConnection and returns the body as UTF-8 text. A GET
 * engine appends the stored form data to the address as a query string, while a POST engine writes
 * it as a form body. Both use the same timeout for connecting and for reading.
 */
package com.android.cheyooh.net.request.engine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>HTTP请求引擎: POST时提交查询数据, GET时把它作为查询串</p>
 */
public class QueryNetEngine {

    private final boolean post;
    /**
     * In milliseconds, used for both connect and read; the default is 30 seconds.
     */
    private int timeout = 30 * 1000;
    private String queryData;

    public QueryNetEngine(boolean post) {
        this.post = post;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setQueryData(String queryData) {
        this.queryData = queryData;
    }

    /**
     * 丢弃已设置的查询数据
     */
    public void reset() {
        queryData = null;
    }

    /**
     * 请求地址并返回应答正文.
     *
     * @param address 地址
     * @return 应答正文
     * @throws IOException 网络错误
     */
    public String request(String address) throws IOException {
        if (!post && queryData != null) {
            // Example: base/ad with the data position=3 becomes base/ad?position=3, while an
            // address that already holds ? gets &position=3 instead.
            address += (address.contains("?") ? "&" : "?") + queryData;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        try {
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write((queryData == null ? "" : queryData).getBytes("UTF-8"));
                out.close();
            }
            // A non-success status makes getInputStream throw an IOException, so callers see it as
            // a failure.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs even when writing or reading throws, so the connection is released on every
            // path.
            conn.disconnect();
        }
    }
}
