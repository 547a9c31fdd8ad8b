/*
 * Base for server requests: a subclass names the action, supplies the reply parser and adds form
 * fields. execute sends the request through a GET engine unless one was set, parses the body as
 * JSON into a new response and keeps it for getResponse and getData.
 */
package com.android.cheyooh.net.request;

import android.content.Context;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.net.request.engine.QueryNetEngine;
import com.android.cheyooh.net.response.ServerResponse;
import com.android.cheyooh.td.R;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>一个请求及其返回结果. 子类给出接口名、参数和返回结果的类型</p>
 */
public abstract class TaskResult {

    private QueryNetEngine netEngine;
    private ServerResponse response;

    /**
     * @return 接口名, 接在 server_url 之后
     */
    protected abstract String getAction();

    /**
     * @return 用来解析返回数据的新对象
     */
    protected abstract ServerResponse createResponse();

    /**
     * 子类添加自己的表单参数.
     */
    protected void addParams(Context context, Map<String, String> params) {
    }

    public void setNetEngine(QueryNetEngine netEngine) {
        this.netEngine = netEngine;
    }

    /**
     * @return 表单参数, 已登录时带上用户id
     */
    public String getQueryData(Context context) {
        // LinkedHashMap keeps insertion order, so uid comes first and subclass fields follow in
        // the order they are put; putting an existing key again replaces its value in place.
        Map<String, String> params = new LinkedHashMap<String, String>();
        String uid = UserInfo.getUid(context);
        if (uid != null) {
            params.put("uid", uid);
        }
        addParams(context, params);
        StringBuilder data = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (data.length() > 0) {
                    data.append('&');
                }
                // Null values become empty, so nickname "a b" and a null phone encode as
                // nickname=a+b&phone=.
                String value = entry.getValue() == null ? "" : entry.getValue();
                data.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return data.toString();
    }

    public ServerResponse getResponse() {
        return response;
    }

    public Object getData() {
        return response;
    }

    /**
     * 执行请求并解析返回的JSON, 由 RequestRunner 在后台线程调用.
     *
     * @throws Exception 网络或解析错误
     */
    public void execute(Context context) throws Exception {
        QueryNetEngine engine = netEngine;
        // A set engine is used as it is, so its data must already be filled; otherwise a new GET
        // engine carries the output of getQueryData.
        if (engine == null) {
            engine = new QueryNetEngine(false);
            engine.setQueryData(getQueryData(context));
        }
        String body = engine.request(context.getString(R.string.server_url) + getAction());
        ServerResponse result = createResponse();
        result.parse(new JSONObject(body));
        // Assigned only after parsing succeeds, so a failed call leaves the previous response in
        // place.
        response = result;
    }
}
