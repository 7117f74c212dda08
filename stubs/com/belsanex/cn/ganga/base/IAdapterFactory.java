package com.belsanex.cn.ganga.base;

/**
 * Replacement of the channel framework (not shipped with this code): the parts a channel adapter gives.
 */
public interface IAdapterFactory {
	ICharger charger();

	IActivityStub activityStub();

	IExiter exiter();

	IUserManager userManager();

	IExtend extend();
}
