/*
 * Shows a non-cancelable WebView dialog that loads a given URL with JavaScript on and exposes
 * PageJsInteraction to the page as yyrhsdk. Navigation to http and https stays inside the WebView,
 * and other schemes are kept out of it. One fixed scheme is handed to the system as an intent
 * limited to browsable targets. The page can also close the dialog through zfColse, show an error
 * toast through showJsMsg, and ask openq0q0 to launch an app or intent URL.
 */
package cn.evmevex.commsdk.merge.platform.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.merge.platform.view.action.PageJsInteraction;
import cn.evmevex.commsdk.merge.platform.view.fragment.widget.TosUtil;
import cn.evmevex.support.AppUtils;

import java.net.URISyntaxException;

public class EmailDialog extends JsBaseDialog {
	private ImageView close_btn;
	private Context context;
	private WebView webView;
	private String url;
	private WebSettings webSettings;

	public EmailDialog(Context context) {
		super(context);
		this.context = context;
	}

	public EmailDialog(Context context, int theme, String url) {
		super(context, theme);
		this.context = context;
		this.url = url;
	}

	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait and landscape use different layouts, and both must contain views with ids
		// wb_user_info and close_btn.
		if (!AppUtils.isLandscape(context)) {
			setContentView(ResourceUtil.getLayoutId(context,
					"yyxx_ui_usercenter_portait_dialog"));
		}else {
			setContentView(ResourceUtil.getLayoutId(context,
					"yyxx_ui_email_dialog"));
		}
		// From API 28 on, the content is laid out behind the system bars and into the short-edge
		// display cutout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			Window window = this.getWindow();
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			WindowManager.LayoutParams params = this.getWindow()
					.getAttributes();
			params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			this.getWindow().setAttributes(params);
		}

		this.setCancelable(false);
		
		webView = findViewById(ResourceUtil.getId(context,
				"wb_user_info"));
		close_btn = findViewById(ResourceUtil.getId(context,
				"close_btn"));
		close_btn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The WebView is destroyed before dismissing, so this instance has no usable
				// WebView after it is closed.
				webView.destroy();
				dismiss();
			}
		});
		webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDomStorageEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.addJavascriptInterface(new PageJsInteraction(this), "yyrhsdk");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL that does not start with http: or https returns true and is never loaded
				// here; for example, tel:123 is simply dropped. A URL starting with the fixed
				// scheme is launched as an intent, and the WebView then steps back a page.
				if (!url.startsWith("http:") && !url.startsWith("https")) {
					if (url.startsWith("mqqwpa://")) {
						try {
							Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							restrictToBrowsable(intent);
							context.startActivity(intent);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
						webView.goBack();
					}
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		
		// Downloads are not handled in the WebView; the file URL is handed to whatever app can
		// view it.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				Uri content_url = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
				context.startActivity(intent);
			}
		});
		// Colour 0 plus alpha 0 make the WebView background transparent, so the dialog's own
		// background shows through.
		webView.setBackgroundColor(0); // 设置背景色
		webView.getBackground().setAlpha(0);

		webView.loadUrl(url);
	}

	@Override
	public void openq0q0(String url) {
		super.openq0q0(url);
		Log.i("openq0q0", url);
		// Empty input is ignored. The bare fixed scheme launches a fixed app package, and any
		// exception from that launch is caught and printed. Any other string is parsed as an
		// intent URI and restricted to browsable targets.
		if (TextUtils.isEmpty(url))
			return;
		if (url.equals("mqqwpa://")) {
			try {
				Intent qqIntent = context.getPackageManager()
						.getLaunchIntentForPackage("com.tencent.mobileqq");
				context.startActivity(qqIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				restrictToBrowsable(intent);
				context.startActivity(intent);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adding CATEGORY_BROWSABLE and clearing the component and selector means an intent parsed
	 * from a URL can only resolve to activities that accept browsable links, not to a component
	 * the URL names directly.
	 */
	private static void restrictToBrowsable(Intent intent) {
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);
	}

	@Override
	public void showJsMsg(String msg) {
		super.showJsMsg(msg);
		new TosUtil(context, TosUtil.TOAST_ERROR, msg).show();
	}

	@Override
	public void zfColse() {
		super.zfColse();
		dismiss();
	}

}
