/*
 * Sends HTTP POST requests through the shared Volley queue and turns every outcome into a
 * ResultInfo passed to the caller's callback. postPlainText carries the routed SDK traffic,
 * running the reply through SdkDrive.parseJob and reading code, msg and data from the resulting
 * JSON; postJsonObject expects a JSON reply with the same keys; postJsonString hands back the raw
 * body as a success. All three share errorToResult for transport failures, a 10-second timeout
 * with one retry, and the application context for the queue.
 */
package cn.evmevex.commsdk.core.network;

import android.content.Context;

import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.internal.IRequestCallback;
import cn.evmevex.commsdk.base.utils.Logger;
import cn.evmevex.commsdk.core.SdkDrive;
import cn.evmevex.support.JsonUtils;
import cn.evmevex.support.volley.VolleySingleton;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {

    /**
     * Initial timeout per attempt; with DefaultRetryPolicy(TIMEOUT_MS, 1, 1.0f) the single retry
     * gets 10000 + 10000 * 1.0 = 20000 ms.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    /**
     * Http POST请求，json格式的字符串传递
     *
     * @param url      请求地址
     * @param jsonStr  请求体数据json字符串
     * @param callback 请求回调
     */
    public static void postJsonString(final Context context, String url, final String jsonStr, final IRequestCallback callback) {
        Logger.d("请求地址 : " + url);
        // The reply is not parsed: any successful body counts as CODE_SUCCESS and is copied into
        // both msg and data, so callers must read and check it themselves.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResultInfo result = new ResultInfo();
                        result.code = ResultInfo.CODE_SUCCESS;
                        result.msg = response;
                        result.data = response;
                        Logger.d("onResponse : " + result.msg);
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d(error.toString());
                if (callback != null) {
                    callback.onResponse(errorToResult(error));
                }
            }
        }) {
            // Overridden so the request sends the caller's JSON text as the raw body instead of
            // form-encoded params; getParamsEncoding is UTF-8 by default, matching the
            // Content-Type header, and if the encoding is unsupported the body is left empty.
            @Override
            public byte[] getBody() {
                byte[] body = new byte[0];
                try {
                    body = jsonStr.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json;charset=UTF-8");
                return headers;
            }
        };
        // Up to two attempts in total: the first with a 10 s timeout, then one retry whose timeout
        // grows by the 1.0 multiplier to 20 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 1, 1.0f));
        // The application context is used for both the singleton and the queue, so a queued
        // request does not keep the caller's Activity reachable.
        VolleySingleton.getInstance(context.getApplicationContext())
                .addToRequestQueue(context.getApplicationContext(), stringRequest);
    }

    /**
     * Http POST请求，json格式提交传递
     *
     * @param url      请求地址
     * @param jsonObj  请求参数json对象数据
     * @param callback 请求回调
     */
    public static void postJsonObject(final Context context, String url, JSONObject jsonObj, final IRequestCallback callback) {
        Logger.d("请求地址 : " + url);
        // JsonObjectRequest serialises jsonObj as the body and parses the reply as a JSONObject; a
        // reply that is not valid JSON goes to the error listener instead, where it has no
        // networkResponse and so becomes CODE_ERROR.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        ResultInfo result = new ResultInfo();
                        try {
                            // code and msg are required: if either is missing, or data is present
                            // but not a JSON object, the catch replaces the whole result with
                            // CODE_FAIL and empty data. A reply without data leaves result.data at
                            // whatever ResultInfo starts with.
                            result.code = jsonObject.getInt("code");
                            result.msg = jsonObject.getString("msg");
                            if (JsonUtils.hasJsonKey(jsonObject, "data")) {
                                result.data = jsonObject.getJSONObject("data").toString();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            result.code = ResultInfo.CODE_FAIL;
                            result.msg = "数据解析异常";
                            result.data = "";
                        }
                        // callback is invoked directly on both paths, so this method needs a
                        // non-null callback.
                        callback.onResponse(result);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e("postByVolley onErrorResponse: " + error.getMessage());
                callback.onResponse(errorToResult(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json;charset=UTF-8");
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 1, 1.0f));
        VolleySingleton.getInstance(context.getApplicationContext())
                .addToRequestQueue(context.getApplicationContext(), jsonObjectRequest);
    }

    /**
     * @param error VolleyError
     */
    private static ResultInfo errorToResult(VolleyError error) {
        // Separates HTTP failures from transport failures: when the server answered, code becomes
        // its status (a 500 reply gives code 500) with Volley's message; with no response at all,
        // such as a timeout or no connection, code is CODE_ERROR with a fixed network-error
        // message. data is always empty.
        ResultInfo resultInfo = new ResultInfo();
        if (error.networkResponse != null) {
            resultInfo.code = error.networkResponse.statusCode;
            resultInfo.msg = error.getMessage();
        } else {
            resultInfo.code = ResultInfo.CODE_ERROR;
            resultInfo.msg = "网络异常";
        }
        resultInfo.data = "";
        return resultInfo;
    }

    /**
     * Http POST请求，text/plain格式提交传递
     *
     * @param url      请求地址
     * @param jsonStr  请求体数据
     * @param callback 请求回调
     */
    public static void postPlainText(final Context context, String url, final String jsonStr, final IRequestCallback callback) {
        Logger.d("请求地址 : " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw body is first passed through SdkDrive.parseJob and only its
                        // return value is parsed as JSON; if that text is not a JSON object,
                        // jsonResult stays null and the caller gets CODE_FAIL with the
                        // request-error message.
                        String decryptData = SdkDrive.getInstance().parseJob(response);
                        JSONObject jsonResult = null;
                        try {
                            jsonResult = new JSONObject(decryptData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ResultInfo result = new ResultInfo();
                        if (jsonResult != null) {
                            try {
                                result.code = jsonResult.getInt("code");
                                result.msg = jsonResult.getString("msg");
                                // data is read with getString, so an object under data is handed
                                // over as its JSON text and a missing key gives an empty string; a
                                // missing code or msg turns the result into CODE_FAIL with the
                                // parse-error message.
                                result.data = JsonUtils.hasJsonKey(jsonResult, "data") ? jsonResult.getString("data") : "";
                            } catch (JSONException e) {
                                e.printStackTrace();
                                result.code = ResultInfo.CODE_FAIL;
                                result.msg = "数据解析异常";
                                result.data = "";
                            }
                        } else {
                            result.code = ResultInfo.CODE_FAIL;
                            result.msg = "接口请求异常";
                            result.data = "";
                        }
                        Logger.d("onResponse : " + result.msg);
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d(error.toString());
                if (callback != null) {
                    callback.onResponse(errorToResult(error));
                }
            }
        }) {
            // Same raw-body override as in postJsonString, but the headers below declare
            // text/plain, since the body is whatever string the caller built (in SdkRequest, the
            // output of SdkDrive).
            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] body = new byte[0];
                try {
                    body = jsonStr.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "text/plain");
                headers.put("Content-Type", "text/plain;charset=UTF-8");
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 1, 1.0f));
        VolleySingleton.getInstance(context.getApplicationContext())
                .addToRequestQueue(context.getApplicationContext(), stringRequest);
    }
}
