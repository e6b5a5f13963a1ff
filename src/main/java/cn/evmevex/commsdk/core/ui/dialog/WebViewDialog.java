package cn.evmevex.commsdk.core.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.evmevex.commsdk.base.entity.SdkOrderInfo;
import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.support.AppUtils;

public class WebViewDialog extends Dialog implements View.OnClickListener {
    private  Context context;
    private  ImageView closeButton;
    private  WebView webView;
    private WebSettings webSettings;
    private SdkOrderInfo orderInfo ;

    /**
     * orderInfo must not be null by the time onCreate runs, because its pay URL is loaded there.
     */
    public WebViewDialog(Context context, int theme, SdkOrderInfo sdkOrderInfo) {
        super(context, theme);
        this.context=context;
        this.orderInfo = sdkOrderInfo;


    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        // The id is found by resource name at run time, so it is compared with the value
        // ResourceUtil returns instead of an R constant.
        if (v.getId()== ResourceUtil.getId(context,"iv_reback_close")){
            dismiss();
        }
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context,"yyxx_comm_p_webview"));
        //横屏竖屏适配
        if (!AppUtils.isLandscape(context)) {
            // In portrait the content container is scaled to 90% on both axes.
            LinearLayout llPWb = findViewById(ResourceUtil.getId(context,"ll_p_wb"));
            llPWb.setScaleX(0.9f);
            llPWb.setScaleY(0.9f);
        }

        closeButton= findViewById(ResourceUtil.getId(context,"iv_reback_close"));
        closeButton.setOnClickListener(this);
        webView=findViewById(ResourceUtil.getId(context,"wb_with_xd"));
        // 获取 WebSettings 对象
        webSettings = webView.getSettings();
        // 允许从文件中读取数据
        webSettings.setAllowFileAccess(true);
        // 允许 JavaScript 脚本运行
        webSettings.setJavaScriptEnabled(true);
        // Lets page scripts open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 支持缩放(屏蔽webview缩放)
        webSettings.setBuiltInZoomControls(false);

        webSettings.setDomStorageEnabled(true);
        // 页面通过 yyrhsdk.zfColse() 关闭弹窗
        webView.addJavascriptInterface(new Object() {
            // The annotation is what exposes zfColse to page JavaScript under the name yyrhsdk.
            @JavascriptInterface
            public void zfColse() {
               dismiss();
            }
        }, "yyrhsdk");


        // 滚动条的隐藏
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        WebChromeClient chromeClient = new WebChromeClient();
        // Setting a WebChromeClient, even the default one, lets the WebView show JavaScript alert
        // dialogs.
        webView.setWebChromeClient(chromeClient);

        //设置 Web 视图
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                String head = url.substring(0, 5);

                if (head.equals("http:") || head.equals("https")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                // Close and success both just dismiss; returning true stops the WebView from
                // trying to load the custom scheme.
                if (url.equals("yyrhsdk://pay_close")) {
                    dismiss();
                    return true;
                }

                if (url.equals("yyrhsdk://pay_success")) {
                    dismiss();
                    return true;
                }

                // Any other URL starting with yyrhsdk is consumed with no action.
                if (url.startsWith("yyrhsdk")) {

                    return true;
                }

                // Any other scheme goes to the app registered for it, and a failure such as no
                // matching app is silently ignored.
                openExternal(url);

                return true;
            }

            private void openExternal(String url) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {

                }
            }

        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);

            }
        });

        // The page is loaded once, when the dialog is first created.
        webView.loadUrl(orderInfo.getPay_web_url());


    }
}
