/*
 * Shows a full-screen WebView that loads the payment page for the order number currently held in
 * PayActionControl.pEntity, and reports the outcome through the static callBack. A WebViewClient
 * checks every navigation: an address starting with one fixed prefix counts as success, one
 * starting with another counts as failure, and any other address is loaded in place. A
 * WebChromeClient closes the loading dialog once the page reports full progress. The order number
 * is read only once, when onCreateView builds the URL, so it must be set on the shared entity
 * before this view is created.
 */
package com.weldeno.view.payment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.weldeno.biz.control.PayActionControl;
import com.weldeno.callback.AliPayCallBack;

public class AliPayFragment extends Fragment{

	public AliPayFragment(){
	}
	/**
	 * Static, so every instance shares one listener. Both outcome branches check it for null, so
	 * with no listener set the result is simply dropped.
	 */
	public static AliPayCallBack callBack;
	public WebView payWeb;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout alipayLayout = new LinearLayout(getActivity());
		alipayLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		alipayLayout.setOrientation(LinearLayout.VERTICAL);
		payWeb = new WebView(getActivity());
		payWeb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		
		payWeb.getSettings().setSupportZoom(true);
		payWeb.getSettings().setSaveFormData(false);//不保存表单  
		payWeb.getSettings().setSavePassword(false);//不保存密码  
		payWeb.getSettings().setUseWideViewPort(false);
		// This later call decides the final zoom setting, so zoom ends up turned off.
		payWeb.getSettings().setSupportZoom(false);
		payWeb.clearCache(true);
	    payWeb.getSettings().setJavaScriptEnabled(true);
		payWeb.getSettings().setBlockNetworkLoads(false);
		payWeb.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕的大小
		payWeb.getSettings().setDatabaseEnabled(true);
		payWeb.getSettings().setDomStorageEnabled(true);
		payWeb.loadUrl("http://api.paysdk.example/Api/AliPay.ashx?OrderNo=" + PayActionControl.pEntity.OrderNo);
		// The dialog is shown just after the load starts. Only the progress callback below cancels
		// it.
		final Dialog progressDialog = ProgressDialog.show(getActivity(),"提示","正在加载中...");
		
		payWeb.setWebViewClient(new WebViewClient() {
			 
	          @Override
	          public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	        	  boolean flag = false;
	        	  System.out.println("AliPay Url:"+url);
	        	  System.out.println("Alipay Succues Num:"+url.indexOf("http://api.paysdk.example/Users/AliCallBack.aspx"));
	        	  String succlength = "http://api.paysdk.example/Users/AliCallBack.aspx";
	        	  // indexOf(...) == 0 is a prefix test, so anything appended after the fixed
	        	  // address, such as a query string, still matches.
	        	  if(url.indexOf(succlength)==0)
	        	  {
	        		  if(callBack!=null) callBack.Success();
	        	  }else if(url.indexOf("http://api.paysdk.example/?Error") == 0){
	        		  if(callBack!=null) callBack.Fail("9999");
	        	  }else{
	        		  view.loadUrl(url); 
	        		  flag = true;
	        	  }
	        	  // Returning false for the success and error addresses lets the WebView load
	        	  // those pages itself. Returning true after the explicit loadUrl marks the
	        	  // navigation as handled here.
	        	  return flag;
	          }  
			  @Override
		          public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
		           
		          }  
		      });  		
		      
		      //等待加载  
		      payWeb.setWebChromeClient(new WebChromeClient(){  
		                  @Override  
		                  public void onProgressChanged(WebView view, int newProgress) {  
		                     // Only the final value of 100 closes the dialog. Intermediate
		                     // progress updates leave it open.
		                     if (newProgress == 100) {  
		                   	  progressDialog.cancel();
		                     }  
		                      super.onProgressChanged(view, newProgress);  
		              }  
		      });  
		alipayLayout.addView(payWeb);
		return alipayLayout;		
	}

	

}
