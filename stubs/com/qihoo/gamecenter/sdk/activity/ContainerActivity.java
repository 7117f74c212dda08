package com.qihoo.gamecenter.sdk.activity;

import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.PluginActivity;
import com.qihoo.gamecenter.sdk.login.plugin.coolcloud.CoolCloudLoginManager;

/**
 * Plain stand-in of the other vendor's game SDK host screen (a sign-in and billing service, not shipped
 * with this code). Matrix answers for it, and starts it only for the phone-account login: it is the
 * PluginActivity that CoolCloudLoginManager.showLoginActivity runs in.
 */
public class ContainerActivity extends PluginActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CoolCloudLoginManager.getInstance().showLoginActivity(this, getIntent());
		super.onCreate(savedInstanceState);
	}
}
