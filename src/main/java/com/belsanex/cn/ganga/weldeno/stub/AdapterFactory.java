/*
 * Supplies the adapter objects the framework uses for activity lifecycle, payments, exit, login
 * and extended calls. Each accessor creates its implementation on first call and stores it in a
 * field. Later calls on the same factory return that same object. Keeping one instance matters:
 * ChargerImpl keeps the current PayInfo and UserManagerImpl keeps its login listener in instance
 * fields.
 */
package com.belsanex.cn.ganga.weldeno.stub;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.ICharger;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.base.IExtend;
import com.belsanex.cn.ganga.base.IUserManager;

/**
 * 桩的工厂类, 
 */
public class AdapterFactory implements IAdapterFactory {
    private ActivityStubImpl activityStubImpl;
    private ChargerImpl chargerImpl;
    private ExiterImpl exiterImpl;
    private UserManagerImpl userManagerImpl;
    private ExtendImpl extend;

    @Override
    public ICharger charger() {
        // A new factory instance builds its own ChargerImpl, so PayInfo kept by one factory's
        // charger is not visible through another factory.
        return chargerImpl == null ? (chargerImpl = new ChargerImpl()):chargerImpl;
    }

    @Override
    public IActivityStub activityStub() {
        return activityStubImpl == null ? (activityStubImpl = new ActivityStubImpl()):activityStubImpl ;
    }

	@Override
	public IExiter exiter() {
		return exiterImpl == null ? (exiterImpl = new ExiterImpl()):exiterImpl ;
	}

	@Override
	public IUserManager userManager() {
		return userManagerImpl == null ? (userManagerImpl = new UserManagerImpl()):userManagerImpl ;
	}

	@Override
	public IExtend extend() {
		return extend == null ? (extend = new ExtendImpl()):extend ;
	}
}
