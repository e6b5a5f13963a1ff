package cn.evmevex.commsdk.merge.platform.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.entity.SdkOrderInfo;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.base.internal.IRequestCallback;
import cn.evmevex.commsdk.core.network.SdkRequest;
import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.merge.platform.view.action.PageJsInteraction;
import cn.evmevex.commsdk.merge.platform.view.fragment.widget.TosUtil;
import cn.evmevex.support.AppUtils;

public class HnPayDialog extends JsBaseDialog implements android.view.View.OnClickListener {

	private Context context;
	private WebView webView;
	private SdkOrderInfo sdkOrderInfo;
	private ImageView iv_reback_close;
	private WebSettings webSettings;
	private ICallback payCallBack;
	private String orderId;

	public HnPayDialog(Context context, int theme,
			SdkOrderInfo sdkOrderInfo, ICallback payCallBack) {
		super(context, theme);
		this.context = context;
		this.sdkOrderInfo = sdkOrderInfo;
		this.payCallBack = payCallBack;
	}


	/**
	 * With no stored order id, the dialog closes without calling payCallBack. Otherwise, after
	 * 5*1000 = 5000 ms, queryOrder runs with the order id and query_params, and the response's
	 * code and data go to payCallBack.
	 */
	public void dismiss() {
		super.dismiss();
		if(!TextUtils.isEmpty(orderId)){
			new Handler().postDelayed(new Runnable() {
				public void run() {
					SdkRequest.getInstance().queryOrder(context, orderId,
							sdkOrderInfo.getQuery_params(), new IRequestCallback() {
								@Override
								public void onResponse(ResultInfo resultInfo) {
									payCallBack.onResult(resultInfo.code, resultInfo.data);
								}
							});
				}
			}, 5*1000);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceUtil.getId(context, "iv_reback_close")){
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(context, "yyxx_ui_p_webview"));
		// Portrait shrinks the page container to 90% on both axes.
		if(!AppUtils.isLandscape(context)){
			LinearLayout ll = this.findViewById(ResourceUtil.getId(context, "ll_p_wb"));
			ll.setScaleX(0.9f);
			ll.setScaleY(0.9f);
		}
		iv_reback_close = this.findViewById(ResourceUtil.getId(context, "iv_reback_close"));
		iv_reback_close.setOnClickListener(this);
		webView = this.findViewById(ResourceUtil.getId(context,
				"wb_with_xd"));
		webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDomStorageEnabled(true);
		webView.addJavascriptInterface(new PageJsInteraction(this), "yyrhsdk");
		webView.setHorizontalScrollBarEnabled(false);// 水平不显示
		webView.setVerticalScrollBarEnabled(false); // 垂直不显示
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String sub_url = url.substring(0, 5);
				if (sub_url.equals("http:") || sub_url.equals("https")){
					return super.shouldOverrideUrlLoading(view, url);
				}else if(url.equals("yyrhsdk://pay_close") || url.equals("yyrhsdk://pay_success")){
					HnPayDialog.this.dismiss();
					return true;
				}else if(sub_url.equals("yyrhsdk")){
					return true;
				}else{
					openWXPay(url);
				}

				return true;
			}

			// Hands the URL to any app that can view it; if the launch throws, the exception is
			// swallowed and the page stays as it is.
			private void openWXPay(String url) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					context.startActivity(intent);
				} catch (Exception e) {

				}
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				Uri content_url = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW,content_url);
				context.startActivity(intent);
			}
		});
		webView.loadUrl(sdkOrderInfo.getPay_web_url());
	}
	
	@Override
	public void showJsMsg(String msg) {
		super.showJsMsg(msg);
		new TosUtil(context, TosUtil.TOAST_ERROR, msg).show();
	}
	
	@Override
	public void zfColse() {
		super.zfColse();
		HnPayDialog.this.dismiss();
	}
	
	@Override
	public void zfOrder(String order_id) {
		super.zfOrder(order_id);
		// This stored id is what dismiss later queries; a later call replaces an earlier one.
		orderId = order_id;
	}

}
