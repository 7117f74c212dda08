/*
 * Supplies the framework with this channel's adapters. The charger and the user manager are each
 * created on first request and then reused. There is no activity stub or extension (both are
 * null), and the factory acts as its own exiter. Exit goes to QihooManager for the given activity,
 * with the orientation taken from SdkConfig.
 */
package com.belsanex.cn.ganga.qihoo.stub;

import android.app.Activity;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.ICharger;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.base.IExtend;
import com.belsanex.cn.ganga.base.IUserManager;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.qihoo.config.SdkConfig;
import com.belsanex.cn.ganga.qihoo.sdk.QihooManager;

/**
 * 桩的工厂类, 退出交给QihooManager
 */
public class AdapterFactory implements IAdapterFactory, IExiter {
	private ChargerImpl chargerImpl;
	private QihooUserManager userManager;

	@Override
	public ICharger charger() {
		// Later calls return the same ChargerImpl, so the pay state it saves stays with one
		// instance.
		return chargerImpl == null ? (chargerImpl = new ChargerImpl()):chargerImpl;
	}

	@Override
	public IActivityStub activityStub() {
		return null;
	}

	@Override
	public IExiter exiter() {
		return this;
	}

	@Override
	public IUserManager userManager() {
		// The same lazy pattern as charger: one QihooUserManager is kept for the factory's
		// lifetime.
		return userManager == null ? (userManager = new QihooUserManager()):userManager;
	}

	@Override
	public IExtend extend() {
		return null;
	}

	@Override
	public void exit(Activity activity, SFOnlineExitListener exitListener) {
		QihooManager.getInstance(activity).exit(SdkConfig.getInstance().isLandscape(), exitListener);
	}
}
