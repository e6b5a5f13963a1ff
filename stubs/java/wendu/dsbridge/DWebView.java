package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for DSBridge's DWebView (not served by a registry here): a WebView through which the
 * page calls the registered API objects and the app calls the page's JS handlers.
 * The page calls {@code _dsbridge.call("[namespace.]method", "{\"data\": arg}")}; the API method
 * is looked up as {@code method(Object)} and its return value comes back as
 * {@code {"code":0,"data":value}} ({@code code -1} when there is no such method).
 * {@link #callHandler} runs {@code window._handleMessageFromNative({"method":..,"data":"[args]"})}
 * in the page.
 */
public class DWebView extends WebView {
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return callApi(methodName, argStr);
            }
        }, "_dsbridge");
    }

    /**
     * True lets JS alert/confirm/prompt return at once. The host's own WebChromeClient answers
     * those dialogs here, so the stand-in has nothing more to do.
     */
    public void disableJavascriptDialogBlock(boolean disable) {
    }

    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    public void callHandler(String method, Object[] args) {
        JSONObject message = new JSONObject();
        try {
            message.put("method", method);
            message.put("data", new JSONArray(args == null ? new Object[0] : args).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String script = "window._handleMessageFromNative(" + message + ")";
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    private String callApi(String methodName, String argStr) {
        String namespace = "";
        int dot = methodName.lastIndexOf('.');
        if (dot > 0) {
            namespace = methodName.substring(0, dot);
            methodName = methodName.substring(dot + 1);
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            Object api = javaScriptNamespaceInterfaces.get(namespace);
            if (api == null) {
                return ret.toString();
            }
            Object arg = new JSONObject(argStr).opt("data");
            Method method = api.getClass().getMethod(methodName, Object.class);
            if (method.getAnnotation(JavascriptInterface.class) == null) {
                return ret.toString();
            }
            Object value = method.invoke(api, arg == JSONObject.NULL ? null : arg);
            ret.put("code", 0);
            ret.put("data", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
