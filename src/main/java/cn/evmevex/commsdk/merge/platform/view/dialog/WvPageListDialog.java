/*
 * Shows a URL in a WebView inside a non-cancelable dialog, with the same spinner, yyrhsdk bridge,
 * link routing and download handling as UserCenterDialog. On API 28 and up the window lays out
 * behind the system bars and into the display cutout. In portrait the content container is scaled
 * to 90%. Each dismiss reports onDissmiss to the optional listener. Password changes and real-name
 * results are only logged through the base class.
 */
package cn.evmevex.commsdk.merge.platform.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.merge.platform.view.action.PageJsInteraction;
import cn.evmevex.commsdk.merge.platform.view.fragment.widget.TosUtil;
import cn.evmevex.support.AppUtils;

import java.net.URISyntaxException;

public class WvPageListDialog extends JsBaseDialog {
    /**
     * onClose fires from the close button and zfColse, and onDissmiss from each dismiss. This
     * class never calls onRealNameSuccess, which takes no argument here.
     */
    public interface OnClosePageListener {
        void onClose();

        void onDissmiss();

        void onRealNameSuccess();

    }

    /**
     * When true the close button is hidden, and since the dialog is not cancelable the page's
     * zfColse remains as a way to close it.
     */
    private boolean isHiddenClo = false;

    private Context context;
    private String url;
    private WebView webView;
    private WebSettings webSettings;
    /**
     * Public and optional; each call site checks it for null before use.
     */
    public OnClosePageListener listener;
    private ImageView close_btn;
    private ImageView loading;

    public WvPageListDialog(Context context, int themeResId, String url) {
        super(context, themeResId);
        this.context = context;
        this.url = url;
    }

    public WvPageListDialog(Context context, int themeResId, String url, OnClosePageListener l) {
        super(context, themeResId);
        this.context = context;
        this.url = url;
        listener = l;
    }

    public WvPageListDialog(Context context, int themeResId, String url, OnClosePageListener l, boolean isHiddenClo) {
        super(context, themeResId);
        this.context = context;
        this.url = url;
        listener = l;
        this.isHiddenClo = isHiddenClo;
    }

    /**
     * Runs after the dialog closes on every path. The close button and zfColse therefore report
     * onClose and then onDissmiss, two callbacks for one close.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDissmiss();
        }
    }

    /**
     * Only the base log runs; unlike UserCenterDialog the new password is not stored in any
     * session.
     */
    @Override
    public void modifyPwd(String password) {
        super.modifyPwd(password);
    }

    @Override
    public void realNameResult(String result) {
        super.realNameResult(result);

    }

    /**
     * Parses the string as an intent URI, adds CATEGORY_BROWSABLE and clears any named component
     * and selector. The intent then resolves by action, data and categories only. A malformed
     * string throws URISyntaxException.
     */
    private static Intent parseBrowsableIntent(String uri) throws URISyntaxException {
        Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    @Override
    public void showJsMsg(String msg) {
        super.showJsMsg(msg);
        // Page messages appear as error-style toasts.
        new TosUtil(context, TosUtil.TOAST_ERROR, msg).show();
    }

    @Override
    public void zfColse() {
        // The listener gets onClose here, and the dismiss below adds onDissmiss.
        super.zfColse();
        if (listener != null) {
            listener.onClose();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "yyxx_ui_webview_common_dialog"));
        // From API 28 the content lays out under the status and navigation bars, and SHORT_EDGES
        // lets it extend into a display cutout. setAttributes applies the changed params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setCancelable(false);

        // In portrait only, the container shrinks to 90% in both directions around its pivot, the
        // view center by default.
        if (!AppUtils.isLandscape(context)) {
            LinearLayout ll_webview_common = findViewById(ResourceUtil.getId(context, "ll_webview_common"));
            ll_webview_common.setScaleX(0.9f);
            ll_webview_common.setScaleY(0.9f);
        }
        webView = findViewById(ResourceUtil.getId(context, "wb_user_info"));
        close_btn = findViewById(ResourceUtil.getId(context, "close_btn"));
        loading = findViewById(ResourceUtil.getId(context, "yyxx_ui_loading"));
        Animation anim = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context, "yyxx_ui_rotate_anim"));
        // The spinner keeps rotating until onPageFinished clears the animation and hides it.
        loading.startAnimation(anim);
        // The listener hears onClose first, then the WebView is destroyed, then dismiss adds
        // onDissmiss.
        close_btn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
            webView.destroy();
            dismiss();
        });
        if (isHiddenClo) {
            close_btn.setVisibility(View.GONE);
        }
        webSettings = webView.getSettings();
        // JavaScript and DOM storage serve the page and its bridge. LOAD_NO_CACHE fetches every
        // load from the network.
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // Page scripts reach this dialog through a PageJsInteraction exposed under the name
        // yyrhsdk.
        webView.addJavascriptInterface(new PageJsInteraction(this), "yyrhsdk");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.clearAnimation();
                loading.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // "http:" or "https" prefixes keep default handling, so the WebView loads them.
                // Other schemes return true and are never loaded; mqqwpa ones are first sent out
                // as an intent, then goBack runs even if parsing failed.
                if (url.startsWith("http:") || url.startsWith("https")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    if (url.startsWith("mqqwpa://")) { // 唤起 QQ
                        Intent intent = null;
                        try {
                            intent = parseBrowsableIntent(url);
                            context.startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        webView.goBack();
                    }
                    // 非 http(s) 链接不在 WebView 中加载
                    return true;
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to any activity handling ACTION_VIEW for the URL instead of
                // being saved here.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
        // Color 0 plus background alpha 0 make the WebView transparent over the layout.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        webView.loadUrl(url);
    }

    @Override
    public void openq0q0(String url) {
        super.openq0q0(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.equals("mqqwpa://")) { // 直接打开 QQ
            try {
                // getLaunchIntentForPackage returns null if the package is missing; the broad
                // catch stops the failed start from propagating.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = null;
            try {
                intent = parseBrowsableIntent(url);
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

}
