/*
 * Runs the Qiku account login in two steps: account.login yields openid and access_token, then
 * userInfo.getUserInfo uses that token to fetch the profile. onLoginResult then receives both with
 * errno 0 and a QikuToken. Before the login starts, a button is laid over the activity that hands
 * control to onQihooLoginClick. Every SDK answer passes through Answer, which drops cancel, error
 * and result once the activity is finishing. The same handler is given to both SDK calls.
 */
package com.qihoo.gamecenter.sdk.login.plugin.coolcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.coolcloud.uac.android.api.ErrInfo;
import com.coolcloud.uac.android.api.OnResultListener;
import com.coolcloud.uac.android.api.qiku.QikuAccount;
import com.coolcloud.uac.android.api.support.UserInfo;
import com.coolcloud.uac.android.common.util.KVUtils;

/**
 * 奇酷账号登录：先登录拿到openid和access_token，再取用户信息，结果交给LoginListener；
 * 登录界面上有切换到360账号登录的按钮
 */
public class QikuLoginHelper {

	public interface LoginListener {
		void onQihooLoginClick();

		void onLoginCancel();

		void onLoginError(int errno, String errCode, String errmsg);

		void onLoginResult(int errno, String errCode, String errmsg, String openid, String access_token,
				String nickname, Bundle userInfo, QikuToken token);
	}

	/** 登录得到的奇酷token，校验时用 */
	public static class QikuToken {
		public final String openId;
		public final String accessToken;

		QikuToken(String openId, String accessToken) {
			this.openId = openId;
			this.accessToken = accessToken;
		}

		/**
		 * Valid only when both openId and accessToken are non-empty, so a key missing from the
		 * result bundle also fails.
		 */
		public boolean isValid() {
			return !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken);
		}
	}

	private QikuAccount account;
	private UserInfo userInfo;
	private Handler handler;
	private LoginListener listener;

	public QikuLoginHelper(QikuAccount account, UserInfo userInfo, Handler handler, LoginListener listener) {
		this.account = account;
		this.userInfo = userInfo;
		this.handler = handler;
		this.listener = listener;
	}

	public void login(final Activity activity, Intent intent) {
		Button qihooLogin = new Button(activity);
		qihooLogin.setText("360账号登录");
		qihooLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onQihooLoginClick();
			}
		});
		// addContentView adds the button over the existing content instead of replacing it.
		activity.addContentView(qihooLogin, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		account.login(activity, handler, new Answer(activity) {
			@Override
			void onAnswer(Bundle result) {
				final String openId = KVUtils.get(result, "openid");
				final String accessToken = KVUtils.get(result, "access_token");
				// This request needs the access token from the first answer, so it starts only
				// after login succeeds. openId and accessToken are final so the inner callback can
				// capture them.
				userInfo.getUserInfo(activity, accessToken, handler, new Answer(activity) {
					@Override
					void onAnswer(Bundle info) {
						listener.onLoginResult(0, "", "", openId, accessToken, KVUtils.get(info, "nickname"), info,
								new QikuToken(openId, accessToken));
					}
				});
			}
		});
	}

	/** 账号SDK的回答；已切换到360账号登录（页面已关闭）后不再处理 */
	private abstract class Answer implements OnResultListener {
		private Activity activity;

		Answer(Activity activity) {
			this.activity = activity;
		}

		abstract void onAnswer(Bundle result);

		@Override
		public void onCancel() {
			if (!activity.isFinishing()) {
				listener.onLoginCancel();
			}
		}

		@Override
		public void onError(ErrInfo errInfo) {
			if (!activity.isFinishing()) {
				// errCode is always passed as an empty string, and errno and message come from the
				// SDK's ErrInfo.
				listener.onLoginError(errInfo.getError(), "", errInfo.getMessage());
			}
		}

		@Override
		public void onResult(Bundle result) {
			if (!activity.isFinishing()) {
				onAnswer(result);
			}
		}
	}
}
