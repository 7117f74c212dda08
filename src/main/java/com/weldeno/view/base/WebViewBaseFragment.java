/*
 * Shows a web page inside a fragment. onCreateView supplies a LinearLayout holding a WebView with
 * id 602. onActivityCreated then reads the "Url" argument, finds that WebView, loads the page and
 * takes over the activity's back area (id 103). A progress dialog is shown while loading and
 * dismissed through a Handler message once progress reaches 100, or in onDestroy. linkDeep counts
 * links followed inside the WebView, so the back area appears only when there is a page to go back
 * to.
 */
package com.weldeno.view.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldeno.view.common.CHProgressDialog;

/**
 * 用来显示进入的WebView的基类
 */
public class WebViewBaseFragment extends Fragment {
	private LinearLayout MainLayout;
	private WebView webView;
	private String linkUrl = "";
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			linkUrl = bundle.getString("Url");
		}
		// setView must run before setLitener, since it assigns the webView field that setLitener
		// configures. getView() already works here because onCreateView has run.
		setView();
		setLitener();
		backLayout = (RelativeLayout) getActivity().findViewById(103);
		// Replaces the activity's finish-on-tap handler. Each tap goes back one page and lowers
		// linkDeep, and the back area is hidden when the count reaches 0.
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.goBack();
				linkDeep --;
				if ( linkDeep == 0) {
					backLayout.setVisibility(View.GONE);
				}
			}
		});
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MainLayout = new LinearLayout(getActivity());
		WebView pageWebView = new WebView(getActivity());
		pageWebView.setId(602);
		MainLayout.addView(pageWebView);
		return MainLayout;
	}

	private CHProgressDialog pd;
	private RelativeLayout backLayout;
	/**
	 * Starts at -1. The first followed link brings it to 0 without showing the back area; the
	 * second shows it and brings it to 1. One back tap then returns it to 0 and hides the area
	 * again.
	 */
	private int linkDeep = -1;
	private Handler handler;
	private void setLitener() {
		webView.clearCache(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.loadUrl(linkUrl);
		pd = new CHProgressDialog(getActivity());
		pd.showDialog();
		// A Handler built with no Looper binds to the current thread's Looper, here the UI thread,
		// so pd.dismiss() runs there. Message 1 means loading finished.
		handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (!Thread.currentThread().isInterrupted()) {
							switch (msg.what) {
							case 1:
								pd.dismiss();
								break;
							default:
								break;
							}
						}
						super.handleMessage(msg);
					}
				};
		// 监听加载
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,String url){
				// Loading the url in the same view and returning true keeps navigation inside this
				// WebView rather than handing it to another app.
				view.loadUrl(url);
				if ( linkDeep == 0) {
					backLayout.setVisibility(View.VISIBLE);
				}
			linkDeep ++;
			  return true;
			  }
		});
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
	}

	@Override
	public void onDestroy() {
		// 页面未加载完就离开时，关掉加载提示框
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
	}

	private void setView() {
		webView = (WebView) getView().findViewById(602);
	}
}
