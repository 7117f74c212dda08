package com.qihoo.gamecenter.sdk.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.PluginActivity;
import com.qihoo.gamecenter.sdk.login.plugin.coolcloud.CoolCloudLoginManager;

import org.json.JSONObject;

/**
 * Plain stand-in of the other vendor's game SDK host screen (a sign-in and billing service, not shipped
 * with this code). Matrix answers for it, and starts it only for the phone-account login: it is the
 * PluginActivity that CoolCloudLoginManager.showLoginActivity runs in. Started by the floating menu
 * with a "params" extra, it shows plainly what it was asked for: speed-up (2068), welfare (2081) or
 * the forum (2049) and its URL.
 */
public class ContainerActivity extends PluginActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String params = getIntent().getStringExtra("params");
		if (params == null) {
			CoolCloudLoginManager.getInstance().showLoginActivity(this, getIntent());
		} else {
			TextView asked = new TextView(this);
			try {
				JSONObject page = new JSONObject(params).getJSONObject("params");
				int code = page.getInt("function_code");
				asked.setText((code == 2068 ? "加速" : code == 2081 ? "福利" : code == 2049 ? "论坛 " + page.getString("url") : "")
						+ " (" + code + ")");
			} catch (Exception e) {
				asked.setText(params);
			}
			setContentView(asked);
		}
		super.onCreate(savedInstanceState);
	}
}
