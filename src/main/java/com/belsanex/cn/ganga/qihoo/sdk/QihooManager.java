/*
 * Singleton bridge between the game's login, pay, exit and share calls and the channel SDK's
 * ContainerActivity, each started through Matrix with an intent that carries a function code and
 * the screen orientation. Login runs in stages: login stores the listener and launches the SDK,
 * AccessTokenCallback stores accessToken and requests user info, and onLoginResult stores
 * loginResult and notifies the listener. Pay reads the refresh token from loginResult and the user
 * given by setUser, so setUser must come before any pay call. The activity is static and is set
 * only when the first instance is created.
 */
package com.belsanex.cn.ganga.qihoo.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.belsanex.cn.ganga.base.PayExtendInfo;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.base.SFOrder;
import com.belsanex.cn.ganga.helper.SFExpandListener;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.belsanex.cn.ganga.qihoo.data.PayParams;
import com.belsanex.cn.ganga.qihoo.data.SdkResult;
import com.belsanex.cn.ganga.qihoo.config.SdkConfig;
import com.belsanex.cn.ganga.qihoo.config.SdkMessages;
import com.belsanex.cn.ganga.qihoo.net.ChannelSdk;
import com.belsanex.cn.ganga.qihoo.net.RequestManager;
import com.belsanex.cn.ganga.qihoo.stub.LoginResultCallback;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public final class QihooManager implements ChannelSdk {
	 /**
	  * Set only when getInstance creates the instance, so later calls keep the first activity
	  * until release and a new getInstance.
	  */
	 static Activity activity;
	    /**
	     * Static, so every instance shares this flag and the ready flag; AccessTokenCallback sets
	     * both to true after a token arrives.
	     */
	    protected static boolean initialized = true;

	    
	    
	    
	    
	    
	    
	    private SFOnlineUser user = null;
		
		
		
		/**
		 * The context is used only when no instance exists yet; afterwards it is ignored.
		 */
		public static QihooManager getInstance(Activity context) {
			if (instance == null) {
				instance = new QihooManager();
				activity = context;
			}

			return instance;
		}
	    
		
		//**************************登录*****************************//
		//loginListener是登陆返回的listener
		LoginResultCallback loginListener = null;
	    //accessToken
	    String accessToken;
	    
	    SdkResult loginResult;
	    
	    
	    //登录，跳转接口ContianerActivity
		public final void login(boolean isLandscape, LoginResultCallback callback)  {
			final Intent intent = new Intent(activity, ContainerActivity.class);
			intent.putExtra("screen_orientation", isLandscape);
			intent.putExtra("function_code", 257);
			intent.putExtra("show_autologin_switch", true);
			// The listener must be stored before the launch, because AccessTokenCallback and
			// onLoginResult read it from this field.
			loginListener = callback;
			
			Matrix.execute(activity, intent, new AccessTokenCallback(this));
		}
		
		/**
		 * optInt falls back to -1, so a reply with no errno is treated like errno -1 and logged as
		 * a login error; parse exceptions are swallowed and give false.
		 */
		static boolean isErrorResponse(String data){
			//1.获取登陆异常
			try {
				final JSONObject json = new JSONObject(data);
				final int errno = json.optInt("errno",-1);
				if (-1 == errno) {
					Log.e("ganga", new String(SdkMessages.loginError));
					return true;
				}
			} catch (Exception e) {
				//non-critical. can skip this error.
			}
			return false;
		}
		/**
		 * Returns the string at data.access_token, or null when parsing or either lookup throws.
		 */
		static String parseAccessToken(String data){
			String access = null;
		    try {
		    	 JSONObject json = new JSONObject(data);
		            access = json.getJSONObject("data").getString("access_token");
				} catch (Exception e) {
					e.printStackTrace();
				}
			//错误的json内容，未取得登录结果
		    return access;
		}
				
		//登录注销的ProgressDialog
		ProgressDialog progressDialog;
		
	    RequestManager requestManager;
	    
		//************************支付************************//
		
		//如果block暂停请求
	    protected static boolean ready = true;

	    //SFOnlinePayResultListener
	    SFOnlinePayResultListener payListener = null;
	    
	    /**
	     * Created with the instance, so every pay call reports through the same callback bound to
	     * this manager.
	     */
	    private IDispatcherCallback payCallback = new PayCallback(this);

	    /**
	     * Returns silently when not initialized and logs a warning when not ready. The amount is
	     * unitPrice times defaultCount only when changePrice is set, so unitPrice 6 and
	     * defaultCount 10 send "60"; otherwise "0" is sent. user must already be set, since its
	     * name and channel id are read.
	     */
	    public final void pay(boolean isLandscape, boolean changePrice, PayInfo info ,SFOrder sfOrder){
			
			if (!initialized) {
				return;
			}

			if (!ready) {
				Log.w("ganga", new String(SdkMessages.payBlocked));
				return;
			}
			
			payListener = info.payCallback;
			
			// Stays null until a valid login result has been stored by onLoginResult.
			String refresh = null;
			if (loginResult != null) {
				refresh = loginResult.refreshToken;
			}
			PayParams params = new PayParams();
			params.refreshToken = refresh;
			int value = 0;
			if(changePrice){
				value = (info.unitPrice*info.defaultCount);
			}
			params.amount = String.valueOf(value);
			params.rate = SdkConfig.getInstance().rate;
			params.productName = info.itemName;
			// The product id is the hex digest of the item name's bytes in the platform default
			// charset, and is null if digestToHex cannot get its algorithm.
			params.productId = digestToHex(info.itemName.getBytes());
			params.notifyUri = SdkConfig.getInstance().notifyUri;
			params.appName = getAppName();
			params.appUserName = user.getUserName();
			params.appUserId = user.getChannelUserId();
			params.appOrderId = sfOrder.orderId;
			Intent intent = buildIntent(isLandscape, params);
			intent.putExtra("function_code", 1025);
			Matrix.invokeActivity(activity, intent, payCallback);
		}
		
	    
	    /**
	     * Same flow as pay, except info must be a PayExtendInfo (the cast throws otherwise) and
	     * the rate comes from its remain field, not from SdkConfig.
	     */
	    public final void payExtended(boolean isLandscape, boolean changePrice, PayInfo info ,SFOrder sfOrder){
	    	
	    	if (!initialized) {
				return;
			}

			if (!ready) {
				Log.w("ganga", new String(SdkMessages.payBlocked));
				return;
			}
			payListener = info.payCallback;
			PayExtendInfo pinfo = (PayExtendInfo)info;
			String refresh = null;
			if (loginResult != null) {
				refresh = loginResult.refreshToken;
			}
			PayParams params = new PayParams();
			params.refreshToken = refresh;
			int value = 0;
			if(changePrice){
				value = (pinfo.unitPrice*pinfo.defaultCount);
			}
			params.amount = String.valueOf(value);
			params.rate = pinfo.remain;
			params.productName = pinfo.itemName;
			params.productId = digestToHex(pinfo.itemName.getBytes());
			params.notifyUri = SdkConfig.getInstance().notifyUri;
			params.appName = getAppName();
			params.appUserName = user.getUserName();
			params.appUserId = user.getChannelUserId();
			params.appOrderId = sfOrder.orderId;
			Intent intent = buildIntent(isLandscape, params);
			intent.putExtra("function_code", 1025);
			Matrix.invokeActivity(activity, intent, payCallback);
	    }
	    //退出SFOnlineExitListener
	    SFOnlineExitListener exitListener = null;
	    
	    /**
	     * The listener is stored before the launch; exitCallback was built with this manager at
	     * field init.
	     */
	    public final void  exit(boolean isLandscape,final SFOnlineExitListener callBack){
	    	
	    	Bundle localBundle = new Bundle();
	        localBundle.putBoolean("screen_orientation", isLandscape);
	        localBundle.putInt("function_code", 2050);
	        Intent intent = new Intent(activity, ContainerActivity.class);
	        intent.putExtras(localBundle);
	        // 传递上面构建的参数
	        exitListener = callBack;
	    	Matrix.invokeActivity(activity,intent, exitCallback);
	    }
	    
	    
		/**
		 * Copies every PayParams field into a Bundle as strings and targets ContainerActivity
		 * using the static activity.
		 */
		private static Intent buildIntent(boolean isLandscape, PayParams params) {
			final Bundle localBundle = new Bundle();
			localBundle.putBoolean("screen_orientation", isLandscape);
			localBundle.putString("", params.refreshToken);
			localBundle.putString("amount", params.amount);
			localBundle.putString("rate", params.rate);
			localBundle.putString("product_name", params.productName);
			localBundle.putString("product_id", params.productId);
			localBundle.putString("notify_uri", params.notifyUri);
			localBundle.putString("app_name", params.appName);
			localBundle.putString("app_user_name", params.appUserName);
			localBundle.putString("app_user_id", params.appUserId);
			localBundle.putString("", params.reserved1);
			localBundle.putString("", params.reserved2);
			localBundle.putString("app_order_id", params.appOrderId);
			localBundle.putInt("function_code", 1025);
			final Intent intent = new Intent(activity, ContainerActivity.class);
			intent.putExtras(localBundle);
			return intent;
			
		}
		
		private String shareTitle = "";
		private String shareDesc = "";
		private String sharePicture = "";
		private String shareIcon = "";
		private String shareBackground = "";
		/**
		 * Each share field is replaced only when its key is present, and the fields persist, so a
		 * missing key reuses the value from an earlier share call. A JSON error is printed and the
		 * share is still launched with whatever values are held.
		 */
		public final void share( String data,SFExpandListener callback) {
			try {
				JSONObject json = new JSONObject(data);
				if (json.has("title")) {
					shareTitle = json.getString("title");
				}
				if (json.has("desc")) {
					shareDesc = json.getString("desc");
				}
				if (json.has("picture")) {
					sharePicture = json.getString("picture");
				}
				if (json.has("icon")) {
					shareIcon = json.getString("icon");
				}
				if (json.has("")) {
					shareBackground = json.getString("");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
	    	intent.putExtra("function_code", 2069);
	    	intent.putExtra("screen_orientation", SdkConfig.getInstance().isLandscape());
	    	// The background extra is added only when the stored value is non-empty.
	    	if (!TextUtils.isEmpty(shareBackground)) {
	    		intent.putExtra("ui_background_pictrue", shareBackground);
	    	}
	    	intent.putExtra("share_title", shareTitle);
	    	intent.putExtra("share_desc", shareDesc);
	    	intent.putExtra("share_pic", sharePicture);
	    	intent.putExtra("share_icon", shareIcon);
	    	Matrix.invokeActivity(activity, intent, new ShareCallback(callback));
		}

		private IDispatcherCallback exitCallback = new ExitCallback(this);
			
		/**
		 * The dialog is dismissed before either outcome. A non-null, valid result is stored and
		 * passed to the listener. Otherwise the result's own error message is logged when there is
		 * one, else a generic message. The listener always receives the generic failure text.
		 */
		@Override
		public final void onLoginResult(SdkResult result) {
			PayParams.dismissDialog(progressDialog);
	        if ((result != null) && (result.isValid())){
	        	loginResult = result;
	        	if(loginListener != null){
	        		loginListener.onSuccess(loginResult);
	        	}
	        	
	        }
	        else{
	        	String msg = new String(SdkMessages.loginFailed);
	        	if (result != null && !result.isValid()) {
                    if (TextUtils.isEmpty(result.errorMessage)) {
                        Log.e("ganga", msg);
                    } else {
                        Log.e("ganga", result.errorMessage);
                    }
                }
	        	if(loginListener != null){
	        		
	        		loginListener.onFailure(new String(SdkMessages.loginFailed));
	        	}
	        }
		}
		public final void setUser(SFOnlineUser aUser){
			user = aUser;
		}
		
		
		
		private static QihooManager instance = null;
		
		/**
		 * Returns the application's label, or null if loading it throws anything.
		 */
		private static String getAppName() {
	        String applicationName = null;
	        PackageManager packageManager = activity.getApplicationContext()
	                .getPackageManager();
	        try {
	            applicationName = activity.getApplicationInfo()
	                    .loadLabel(packageManager).toString();
	        } catch (Throwable e) {
	            
	        }
	        return applicationName;
	    }
		
		/**
		 * Writes two characters per digest byte, taken from hexDigits by the high nibble and then
		 * the low nibble, so byte 0x3A uses indices 3 and 10. Returns null when MessageDigest does
		 * not know the algorithm.
		 */
		private static String digestToHex(byte[] bytes) {
	        try {
	            MessageDigest digest = MessageDigest.getInstance("");
	            digest.update(bytes);
	            byte[] digestArray = digest.digest();
	            StringBuilder builder = new StringBuilder(digestArray.length * 2);

	            for (int i = 0; i < digestArray.length; i++) {
	                builder.append(hexDigits[((digestArray[i] & 0xF0) >>> 4)]);
	                builder.append(hexDigits[(digestArray[i] & 0x0F)]);
	            }

	            return builder.toString();
	        } catch (NoSuchAlgorithmException e) {
	            e.printStackTrace();
	        }

	        return null;
	    }
		private static final char[] hexDigits = {};
		
	    /**
	     * Never returns null: before a token arrives it gives an empty string.
	     */
	    public final String  getAccessToken(){
	    	if(accessToken != null ){
	    		return accessToken;
	    	}else{
	    		return "";
	    	}
	    }
	    
	   
	    //释放单例
	    public static void release() {
			// Only the instance is cleared; the static activity and the initialized and ready
			// flags keep their values.
			instance = null;
		}
	    
	    //用户注销用的注销的接口
	    public final void checkLogin(IDispatcherCallback callback) {
	        // Only a held, valid login result triggers the SDK call; otherwise nothing is launched
	        // and the callback is never invoked.
	        final boolean isLogined = (loginResult != null) && (loginResult.isValid());
	        if (isLogined){
	        	final Intent intent = new Intent();
				intent.putExtra("function_code", 265);
			Matrix.execute(activity, intent, callback);
	        	
	        }
			
		}
}
