/*
 * Asks the server whether a city needs a captcha and submits the captcha words, each on a new
 * background thread, and reports the outcome on the main thread through one callback. query stores
 * the encoded car fields and starts the rule request; a captcha reply saves the session and
 * decodes the image, and submitCaptcha then sends the session, the words and the stored car
 * fields. A generation counter, raised by query and cancel, makes replies from superseded or
 * cancelled requests disappear silently.
 */
package com.android.cheyooh.breakrules.query;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.cheyooh.net.request.engine.QueryNetEngine;
import com.android.cheyooh.td.R;

import org.json.JSONObject;

import java.net.SocketTimeoutException;

/** 向交管网查询城市规则和验证码, 在主线程回调 */
public class BreakRulesQueryEngine {

    public interface QueryCallback {
        /** 无需验证码, 走原查询流程 */
        void onOldProcess();

        /** -1 无应答, -2 超时, 其余为交管网的错误码 */
        void onQueryError(int errorCode, String message);

        void onCaptcha(Bitmap bitmap);

        /** 验证码通过后交管网的结果 */
        void onQueryResult(String result);
    }

    private final String serverUrl;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile QueryCallback callback;
    /** query/cancel 时加一, 旧的回调作废 */
    private volatile int generation;
    /**
     * Set on the worker thread by a captcha reply and read by submitCaptcha, so a query must have
     * produced a captcha reply first.
     */
    private volatile String session;
    private String car;

    public BreakRulesQueryEngine(Context context) { serverUrl = context.getString(R.string.server_url); }

    public void setQueryCallback(QueryCallback callback) { this.callback = callback; }

    /** 查询城市是否需要验证码 */
    public void query(String city, String lpn, String vin, String vfn) {
        // Starts with '&' so it can be appended straight after the words parameter in
        // submitCaptcha.
        car = "&lpn=" + Uri.encode(lpn) + "&vin=" + Uri.encode(vin) + "&vfn=" + Uri.encode(vfn);
        // Example: generation 4 becomes 5 and this request carries 5; a later query or cancel
        // raises it to 6, and this reply is then dropped.
        run("authority/rule", "city=" + Uri.encode(city), ++generation);
    }

    public void submitCaptcha(String words) {
        // Uses the current generation without raising it, so a cancel made before the reply
        // arrives suppresses this reply too.
        run("authority/captcha", "session=" + Uri.encode(session) + "&words=" + Uri.encode(words) + car, generation);
    }

    /** 取消后不再回调 */
    public void cancel() { generation++; }

    private void run(final String action, final String data, final int gen) {
        new Thread(new Runnable() {
            // Stays -1 when the reply has no code field, and any exception other than a timeout
            // also sets -1.
            int code = -1;
            String msg = "网络异常";
            JSONObject json;
            Bitmap bitmap;
            boolean done;

            /** 先在后台线程请求, 再经 handler 在主线程回调 */
            @Override public void run() {
                // The same Runnable runs twice: first on the worker thread to fetch, then, with
                // done set, on the main thread through the handler to deliver.
                if (done) {
                    QueryCallback cb = callback;
                    if (gen != generation || cb == null) {
                        return;
                    } else if (code != 0) {
                        cb.onQueryError(code, msg);
                    } else if (json.has("result")) {
                        cb.onQueryResult(json.optString("result"));
                    } else if (json.optBoolean("captcha")) {
                        cb.onCaptcha(bitmap);
                    } else {
                        cb.onOldProcess();
                    }
                    return;
                }
                try {
                    QueryNetEngine engine = new QueryNetEngine(false);
                    engine.setQueryData(data);
                    json = new JSONObject(engine.request(serverUrl + action));
                    code = json.optInt("code", -1);
                    msg = json.optString("msg", msg);
                    if (json.optBoolean("captcha")) {
                        session = json.optString("session");
                        byte[] png = Base64.decode(json.optString("image"), Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
                    }
                } catch (SocketTimeoutException e) {
                    code = -2;
                    msg = "网络超时";
                } catch (Exception e) {
                    code = -1;
                }
                done = true;
                handler.post(this);
            }
        }).start();
    }
}
