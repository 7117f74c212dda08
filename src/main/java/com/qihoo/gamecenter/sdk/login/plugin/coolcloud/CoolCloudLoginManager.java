/*
 * Runs the login path for a qiku account and routes its outcomes back into the plugin's dispatch
 * system. init enables the path only when the system UI version property contains "360" or the
 * app's channel is in the configured channel set; only then does it fetch the QikuAccount, its
 * UserInfo and a Handler. showLoginActivity takes over a PluginActivity through an ActivityControl
 * and runs QikuLoginHelper. Its listener either stores the account data and token and returns a
 * JSON result, or redispatches the original intent under another function code. checkQikuToken
 * later reuses the stored token, and updateFuncCodes swaps which function code each launch method
 * sends.
 */
package com.qihoo.gamecenter.sdk.login.plugin.coolcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;

import com.coolcloud.uac.android.api.ErrInfo;
import com.coolcloud.uac.android.api.OnResultListener;
import com.coolcloud.uac.android.api.qiku.QikuAccount;
import com.coolcloud.uac.android.api.support.UserInfo;
import com.coolcloud.uac.android.common.util.KVUtils;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.PluginActivity;
import com.qihoo.gamecenter.sdk.common.PluginContext;
import com.qihoo.gamecenter.sdk.common.account.AccountInfo;
import com.qihoo.gamecenter.sdk.common.stat.StatUtils;
import com.qihoo.gamecenter.sdk.common.util.BackgroundUtils;
import com.qihoo.gamecenter.sdk.common.util.SystemPropertyUtils;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.common.utils.Logger;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtil;
import com.qihoo.gamecenter.sdk.login.plugin.ActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.LoginErrorCode;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.ManualLoginProgress;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Communicate;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LoginInfo;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LoginUiHelper;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class CoolCloudLoginManager {
	/**
	 * Eagerly created singleton; all state below lives in this one shared instance.
	 */
	private static CoolCloudLoginManager instance = new CoolCloudLoginManager();
	private QikuAccount qikuAccount = null;
	private UserInfo qikuUserInfo = null;
	private Handler handler = null;
	/**
	 * Set only by initCoolCloud; stays false until init runs.
	 */
	private boolean enabled = false;
	/**
	 * Cached by a successful onLoginResult and read by checkQikuToken; it stays null until a login
	 * succeeds.
	 */
	private QikuLoginHelper.QikuToken qikuToken = null;
	/**
	 * Default codes; updateFuncCodes swaps these two values between the qiku and qihoo launch
	 * methods.
	 */
	private int qikuFuncCode = 257;
	private int qihooFuncCode = 268;
	
	public static CoolCloudLoginManager getInstance(){
		return instance;
	}

	/**
	 * 构建返回的json值
	 * @param errno errno
	 * @param errmsg errmsg
	 * @param access_token access_token
	 * @return json字符串
	 */
	private String buildLoginJson(int errno, String errmsg, String access_token) {
		// Builds {"errno":…,"errmsg":…,"data":{"access_token":…}}, which is handed to execCallback
		// by the login listener.
		String loginJson = null;
		try{
			JSONObject mainJson = new JSONObject();
			mainJson.put("errno", errno);
			mainJson.put("errmsg", errmsg);
			JSONObject dataJson = new JSONObject();
			dataJson.put("access_token", access_token);
			mainJson.put("data", dataJson);
			loginJson = mainJson.toString();
		}catch (Throwable e){
			e.printStackTrace();
			// On any throwable it falls back to a fixed string with errno -1 and an empty
			// access_token; unlike the normal result, this string has no errmsg key.
			loginJson = "{\"data\":{\"state\":\"test_state111\",\"access_token\":\"\"},\"errno\":" + "-1" + "}";
		}
		
		return loginJson;
	}

	private void reportLoginFailed(int errno, String errmsg, final Activity activity){
		HashMap<String,String> pvMap = new HashMap<String,String>();
		pvMap.put("login_account_type", "qiku_account");
		// The errno is stored as a string, e.g. -1 becomes "-1".
		pvMap.put("login_error_no", "" + errno);
		// The message goes into the event only when it is non-empty.
		if(!TextUtils.isEmpty(errmsg)){
			pvMap.put("login_error_msg", errmsg);
		}
		StatUtils.onEvent(activity, "360sdk_login_failed", pvMap);
	}

	private void reportLoginSuccess(final Activity activity){
		HashMap<String,String> pvMap = new HashMap<String,String>();
		pvMap.put("login_account_type", "qiku_account");
		StatUtils.onEvent(activity, "360sdk_login_success", pvMap);
	}

	private void reportLoginStart(final Activity activity){
		HashMap<String,String> pvMap = new HashMap<String,String>();
		pvMap.put("login_account_type", "qiku_account");
		StatUtils.onEvent(activity, "360sdk_login_start", pvMap);
	}
	
	/**
	 * 启动其他登录方式
	 * @param context context
	 * @param originIntent 原生Intent
	 */
	private void retryLogin(Context context, Intent originIntent){
		Logger.debug("CoolCloudLoginManager", "loginRetry Entry!");
		// Works on a copy, so the caller's intent keeps its original extras.
		Intent intent = new Intent(originIntent);
		intent.removeExtra("function_code");
		// Replaces the function code with 258 and dispatches without a callback, so no result
		// comes back to this class.
		intent.putExtra("function_code", 258);
		Communicate.dispatch(context, intent, null);
	}
	
	/**
	 * 初始化，根据系统版本和渠道配置确定是否启用酷云登录
	 * @param context context
	 */
	private void initCoolCloud(Context context) {
		Logger.debug("CoolCloudLoginManager", "init enable coolcloud login");
		boolean check360OS = false;
		boolean checkChannel = false;
		//检查是否是360OS
		if(isIn360OS()){
			Logger.debug("CoolCloudLoginManager", "in 360OS");
			StatUtils.onEvent(context, "360sdk_common_qiku_device_init");
			check360OS = true;
		}	
		Set<String> channels = ChannelConfig.getChannels(context);
		Logger.debug("CoolCloudLoginManager","channel cfg: ", channels);
		// A null or empty channel set leaves checkChannel false.
		if(channels != null && !channels.isEmpty()){
			if(channels.contains(DisplayUtils.getChannel(context))){
				Logger.debug("CoolCloudLoginManager","in channel config");
				StatUtils.onEvent(context, "360sdk_common_qiku_channel_init");
				checkChannel = true;
			}
		}
		// Either check is enough; e.g. a device whose UI version lacks "360" is still enabled if
		// its channel is configured.
		enabled = (check360OS || checkChannel);
		Logger.debug("CoolCloudLoginManager", "coolcloud login enable: ", enabled, " !");
	}

	private  boolean isIn360OS(){
		String uiVersion = SystemPropertyUtils.get("ro.build.uiversion");
		// True only when the property is non-empty and contains "360"; an empty or missing value
		// gives false.
		return !(TextUtils.isEmpty(uiVersion) || !uiVersion.contains("360"));
	}
	
	/**
	 * 初始化酷云管理器，确定登录相关的基本配置
	 * @param context 上下文
	 */
	public void init(Context context) {
		Logger.debug("CoolCloudLoginManager", "init called!");
		initCoolCloud(context);
		// When disabled, qikuAccount, qikuUserInfo and handler stay null, so checkQikuToken with a
		// valid token and showLoginActivity depend on init having enabled the path.
		if(!isEnabled()){
			Logger.debug("CoolCloudLoginManager", "need not init return!");
			return;
		}
		qikuAccount = QikuAccount.get(context, "YOUR_QIKU_APP_ID");
		qikuUserInfo = qikuAccount.getUserInfo();
		// The Handler binds to the looper of the thread calling init; the callbacks in
		// checkQikuToken are posted to it.
		this.handler = new Handler();
		Logger.debug("CoolCloudLoginManager", "init call e");
	}

	/**
	 * 启动360登录
	 * @param context context
	 * @param originIntent original intent
	 */
	public void launchQihooLogin(Context context, Intent originIntent){
		Intent intent = new Intent(originIntent);
		intent.removeExtra("function_code");
		intent.putExtra("function_code", qihooFuncCode);
		// call_from is reset to "login_ui" whatever the original intent carried.
		intent.removeExtra("call_from");
		intent.putExtra("call_from", "login_ui");
		Communicate.dispatch(context, intent, null);
	}
	
	/**
	 * Same as launchQihooLogin but sends qikuFuncCode and passes the caller's callback through to
	 * the dispatch.
	 */
	public void launchQikuLogin(Context context, Intent originIntent, IDispatcherCallback callback){
		Intent intent = new Intent(originIntent);
		intent.removeExtra("function_code");
		intent.putExtra("function_code", qikuFuncCode);
		intent.removeExtra("call_from");
		intent.putExtra("call_from", "login_ui");
		Communicate.dispatch(context, intent, callback);
	}

	/**
	 * 校验奇酷Token
	 * @param context caller context
	 * @param callback 回调函数
	 */
	public void checkQikuToken(Context context, final TokenCheckCallback callback) {
		Logger.debug("CoolCloudLoginManager", "checkQikuToken entry! qikutoken: ", qikuToken);
		// A missing or invalid token skips the server check and reports false at once, on the
		// caller's thread.
		if (qikuToken != null && qikuToken.isValid()) {
			Bundle authenticateBundle = new Bundle();
			authenticateBundle.putString("authenticateType", "accessToken");
			authenticateBundle.putString("accessToken", this.qikuToken.accessToken);
			authenticateBundle.putString("openId", this.qikuToken.openId);
			
			// The check runs asynchronously; every outcome below is posted through handler, so
			// callbacks arrive on the init thread.
			qikuAccount.authenticate(context, authenticateBundle, handler,
					new OnResultListener() {
						@Override
						public void onCancel() {
							Logger.debug("CoolCloudLoginManager", "check qiku token onCancel entry!");
							if (callback != null) {
								handler.post(new Runnable() {										
											@Override
											public void run() {
												// A cancelled check counts as a failure with code
												// -1, not as "no valid token".
												callback.onCheckFailed(-1, "验证取消");
											}
										});
								}
						}

						@Override
						public void onError(ErrInfo errInfo) {
							Logger.debug("CoolCloudLoginManager", "check qiku token onError entry! ", errInfo);
							if(errInfo != null){
								Logger.debug("CoolCloudLoginManager", "check qiku token errInfo: [", errInfo.getError(), "] ", errInfo.getMessage());
							}
							
							if (callback != null) {
								// A null errInfo maps to code -1 and a default failure message.
								final int errno = getErrorCode(errInfo);
								final String errmsg = getErrorMessage(errInfo);
								handler.post(new Runnable() {
							    	 
										@Override
										public void run() {
											// 这两个错误码按无有效token处理
											if (1035 == errno || 1051 == errno) {
												callback.onCheckResult(false);
											} else {
												callback.onCheckFailed(errno, errmsg);
											}
										}
									});

							}
							
						}

						@Override
						public void onResult(Bundle result) {
							Logger.debug("CoolCloudLoginManager", "check qiku token onResult entry! ", result);
							if(callback != null){
								handler.post(new Runnable() {									
									@Override
									public void run() {
										// Any successful authenticate result counts as a valid
										// token; the result bundle is not inspected.
										callback.onCheckResult(true);
									}
								});
							}
						}
						
						private int getErrorCode(ErrInfo errInfo) {return (null != errInfo) ? errInfo.getError() : -1;}
						private String getErrorMessage(ErrInfo errInfo) {return (null != errInfo) ? errInfo.getMessage() : "校验奇酷token失败";}
					});
		} else {
			if(callback != null){
				callback.onCheckResult(false);
			}
		}
	}

	/**
	 * 显示登录界面
	 * @param mainContext host activity
	 * @param originIntent original intent
	 */
	public void showLoginActivity(final PluginContext mainContext, final Intent originIntent) {
		// mainContext must be both an Activity and a PluginActivity, or the casts here and below
		// throw.
		final Activity activity = (Activity) mainContext;
		// A missing extra defaults to landscape (true).
		boolean isLandScape = originIntent.getBooleanExtra("screen_orientation", true);
		Communicate.setScreenOrientation(isLandScape, activity);
		// Must run before setContentView, which happens later in onCreateControl.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Logger.debug("CoolCloudLoginManager", "设置横竖屏");
		
		try{
			((PluginActivity) mainContext).setActivityControl(new ActivityControl(mainContext) {
				private ManualLoginProgress loginProgress;
				
				@Override
				public void onCreateControl(Bundle savedInstanceState) {
					super.onCreateControl(savedInstanceState);
					Logger.debug("CoolCloudLoginManager", "onCreateControl entry!");

					//设置UI背景
					boolean bgValid = !originIntent.getBooleanExtra("ui_bg_invalid", false);
					if(bgValid){
						String url = originIntent.getStringExtra("ui_background_pictrue");
						BackgroundUtils.setBackgroundPicture(url);
					}
					
					loginProgress = new ManualLoginProgress(activity, null);
					activity.setContentView(loginProgress);
					loginProgress.show("正在登录...");
					// Uses the account, user info and handler from init; if init did not enable
					// the path, these are null here.
					QikuLoginHelper qikuLoginHelper = new QikuLoginHelper(qikuAccount, qikuUserInfo, handler,
							new QikuLoginHelper.LoginListener() {

								@Override
								public void onQihooLoginClick() {
									StatUtils.onEvent(activity, "360sdk_login_qiku_360login_click");
									// Hands off to the qihoo path using the current qihooFuncCode,
									// then closes this activity.
									CoolCloudLoginManager.getInstance().launchQihooLogin(activity, originIntent);
									loginProgress.dismiss();
									activity.finish();
								}

								@Override
								public void onLoginCancel() {
									((PluginActivity) mainContext).execCallback(buildLoginJson(-1, "登录取消", ""));
									loginProgress.dismiss();
									activity.finish();
									reportLoginFailed(-1, "登录取消", activity);
								}

								@Override
								public void onLoginError(int errno, String errCode, String errmsg) {
									Logger.debug("CoolCloudLoginManager", "qiku onLoginError: [", errno, " ", errCode,
											"] ", errmsg);
									// Code and number are joined with no separator, e.g. errno 5
									// and errCode "E1" show as "[5E1] msg".
									ToastUtil.show(activity, "[" + errno + errCode + "] " + errmsg);
									// After the toast, falls back to the function code 258 path,
									// and no execCallback result is sent.
									retryLogin(activity, originIntent);
									loginProgress.dismiss();
									activity.finish();
									reportLoginFailed(errno, errmsg, activity);
								}

								@Override
								public void onLoginResult(int errno, String errCode, String errmsg,
										String openid, String access_token,
										String nickname, Bundle userInfo,
										QikuLoginHelper.QikuToken token) {
									// Every field must be present and the token valid; any miss
									// takes the retry path and sends no execCallback.
									if(errno != 0 || TextUtils.isEmpty(access_token) || 
											TextUtils.isEmpty(openid) || TextUtils.isEmpty(nickname) ||
											userInfo == null || token == null || !token.isValid()){
										ToastUtil.show(activity, "登录失败，请稍后再试~");
										retryLogin(activity, originIntent);
									}else{
										AccountInfo.setNotInSdkCall(!originIntent.getBooleanExtra("is_in_sdk_call", false));
										LoginInfo.setSocialShareDebug(originIntent.getBooleanExtra("social_share_debug", false));
										// 登录保存用户信息
										LoginInfo.setOpenId((Context) mainContext, openid);
										LoginInfo.setNickname(nickname);
										LoginInfo.setAccessToken(access_token);
										AccountInfo.setLoggedIn(true);
										// Avatar and account nickname come from the userInfo
										// bundle, separately from the nickname argument stored in
										// LoginInfo.
										String avatar = KVUtils.get(userInfo,"headimage");
										String nickName = KVUtils.get(userInfo,"nickname");
										AccountInfo.setAvatar(avatar);
										AccountInfo.setNickname(nickName);
										// Kept for later checkQikuToken calls.
										qikuToken = token;
										// Stores false, which makes updateFuncCodes choose the
										// default 257/268 assignment.
										LoginUiHelper.saveLoginFlag(activity, false);
										((PluginActivity) mainContext).execCallback(buildLoginJson(errno, errmsg, access_token));
										reportLoginSuccess(activity);
									}
									// The progress view closes and the activity finishes on both
									// success and failure.
									loginProgress.dismiss();
									activity.finish();
								}
							});
					// The start event is sent before the helper begins the login.
					reportLoginStart(activity);
					qikuLoginHelper.login(activity, originIntent);
				}

				@Override
				public void onBackPressedControl() {

				}

			});
		
		}catch(Exception e){
			Logger.error("CoolCloudLoginManager", "set control in run error!",e);
		}

		Logger.debug("CoolCloudLoginManager", "转移控制权");
		Communicate.checkNetwork(activity, LoginErrorCode.getMessage(LoginErrorCode.Code.network_not_connected), null);
		Logger.debug("CoolCloudLoginManager", "网络检查提示");
	}

	public int getQihooFuncCode(){
		return qihooFuncCode;
	}

	public void updateFuncCodes(Context context){
		// A stored false flag keeps the defaults (qiku 257, qihoo 268); a true flag swaps them
		// (qiku 268, qihoo 257).
		if(!LoginUiHelper.readLoginFlag(context, true)){
			qikuFuncCode = 257;
			qihooFuncCode = 268;
		}else{
			qikuFuncCode = 268;
			qihooFuncCode = 257;
		}

		Logger.debug("CoolCloudLoginManager", "qiku func code: ", qikuFuncCode, " qihoo func code: ", qihooFuncCode);
	}

	public boolean isEnabled(){
		return this.enabled;
	}
	
}
