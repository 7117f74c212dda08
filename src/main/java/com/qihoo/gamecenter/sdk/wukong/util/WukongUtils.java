package com.qihoo.gamecenter.sdk.wukong.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LoginInfo;
import com.qihoo.gamecenter.sdk.wukong.WukongHelper;
import com.qihoo.gamecenter.sdk.wukong.im.IMMessage;
import com.qihoo.gamecenter.sdk.wukong.im.MessageNotify;
import com.qihoo.gamecenter.sdk.wukong.nickname.NickNameDialog;
import com.qihoo.gamecenter.sdk.wukong.nickname.UserInfoRequest;
import com.weldeno.core.CommonUntilImpl;

import org.json.JSONObject;

/**
 * The live room's checks and texts: login and nickname before the player acts, the network, the
 * screen, the chat lines and the recommend bars (assets/wukong_recommend.json, by slot).
 */
public class WukongUtils {
	private static String authorNickName = "";
	/** the player who was last asked for a nickname */
	private static String askedQid;

	/** logged in through the channel; else a toast */
	public static boolean checkLogin(Context context) {
		if (TextUtils.isEmpty(LoginInfo.getQid())) {
			ToastUtil.show(context, "请先登录");
			return false;
		}
		return true;
	}

	/**
	 * The player may act (from names the action) when logged in; before the first message a player
	 * the server calls new is asked for a nickname, once. None of the callers gives an extra.
	 */
	public static boolean checkUserAction(final Context context, Object extra, String from) {
		if (!checkLogin(context)) {
			return false;
		}
		if (from.endsWith("_sendmsg") && !LoginInfo.getQid().equals(askedQid)) {
			askedQid = LoginInfo.getQid();
			UserInfoRequest.requestUserInfo(context, new UserInfoRequest.UserInfoCallback() {
				@Override
				public void onResult(UserInfoRequest.UserInfoResponse response) {
					if (response.isNewUser()) {
						new NickNameDialog(context, response.nickName).show();
					}
				}
			});
		}
		return true;
	}

	/** the app the room is watched in */
	public static String getSource() {
		return DisplayUtils.getSource(WukongHelper.getActivity());
	}

	public static void setAuthorNickName(String name) {
		authorNickName = name;
	}

	public static String getAuthorNickName() {
		return authorNickName;
	}

	public static boolean isMobileNetwork(Context context) {
		return DisplayUtils.getNetworkType(context) == ConnectivityManager.TYPE_MOBILE;
	}

	/** the navigation bar is hidden */
	public static boolean isImmersive(Activity activity) {
		return (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
	}

	public static int getNavigationBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
	}

	/** a chat line: "name：text" with the name in blue (or the text alone), the welcome line, else null */
	public static SpannableStringBuilder buildMessageText(Context context, int notifyCode, IMMessage msg, boolean withName) {
		SpannableStringBuilder text = new SpannableStringBuilder();
		if (notifyCode == MessageNotify.CODE_WELCOME) {
			return text.append(TextUtils.isEmpty(authorNickName) ? "欢迎来到直播间" : "欢迎来到" + authorNickName + "的直播间");
		}
		if (notifyCode != MessageNotify.CODE_CHAT || msg == null) {
			return null;
		}
		if (withName) {
			text.append(msg.nickname).append("：");
			text.setSpan(new ForegroundColorSpan(0xFF4884CB), 0, text.length(), 0);
		}
		return text.append(msg.text);
	}

	public static boolean isRecommendEnabled(Context context, String slot) {
		return recommend(context, slot) != null;
	}

	public static String getRecommendText(Context context, String slot) {
		return recommend(context, slot).optString("text");
	}

	/** opens the slot's page */
	public static void onRecommendClick(Context context, String slot) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(recommend(context, slot).optString("url")));
		context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	private static JSONObject recommend(Context context, String slot) {
		try {
			return new JSONObject(CommonUntilImpl.ReadString(context.getAssets().open("wukong_recommend.json"))).optJSONObject(slot);
		} catch (Exception e) {
			return null;
		}
	}
}
