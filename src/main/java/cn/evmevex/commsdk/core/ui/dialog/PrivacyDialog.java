/*
 * Shows a privacy page in a WebView dialog with agree and disagree buttons. The dialog cannot be
 * cancelled, so one of the buttons must be pressed. Each button notifies the callback if there is
 * one, destroys the WebView and dismisses the dialog. Downloads started by the page are handed to
 * an outside app through an ACTION_VIEW intent.
 */
package cn.evmevex.commsdk.core.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.evmevex.commsdk.core.utils.ResourceUtil;

public class PrivacyDialog extends Dialog {
    private Context context;
    private Button disagreeButton;
    private Button agreeButton;
    String url;
    PrivacyCallback listener;


    /**
     * This constructor leaves context, url and listener null, while onCreate uses context for
     * resource lookups and url for loading.
     */
    public PrivacyDialog(Context context) {
        super(context);
    }

    public PrivacyDialog(Context context, int theme, String url, PrivacyCallback privacyCallback) {
        super(context, theme);

        this.context = context;
        this.url = url;
        this.listener = privacyCallback;
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = ResourceUtil.getLayoutId(context, "yyxx_comm_privacy_dialog");
        setContentView(layoutId);
        WebView webView = findViewById(ResourceUtil.getId(context, "wb_user_info"));

        disagreeButton = findViewById(ResourceUtil.getId(context, "btn_disagree"));
        agreeButton = findViewById(ResourceUtil.getId(context, "btn_agree"));
        // The back key and outside touches cannot close the dialog, so the user has to press one
        // of the buttons.
        setCancelable(false);
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDisagree();
                }
                // The WebView is destroyed before dismiss, and it is not used again afterwards.
                webView.destroy();
                dismiss();
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAgree();
                }
                webView.destroy();
                dismiss();
            }
        });
// 获取 WebSettings 对象
        WebSettings webSettings = webView.getSettings();
// 允许从文件中读取数据
        webSettings.setAllowFileAccess(true);
// 允许 JavaScript 脚本运行
        webSettings.setJavaScriptEnabled(true);
// 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
// 支持缩放(屏蔽webview缩放)
        webSettings.setBuiltInZoomControls(false);

        webSettings.setDomStorageEnabled(true);

// 滚动条的隐藏
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // Setting a WebViewClient keeps link navigation inside this WebView instead of passing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // No download happens in the WebView; the URL goes to whatever app handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Alpha 0 on the background drawable, together with the transparent color, lets the
        // dialog's themed background show through.
        webView.getBackground().setAlpha(0);
        webView.loadUrl(url);
    }

    /**
     * Callers receive exactly one of these calls for each button press, before the dialog closes.
     */
    public interface PrivacyCallback {

        void onAgree();

        void onDisagree();
    }
}
