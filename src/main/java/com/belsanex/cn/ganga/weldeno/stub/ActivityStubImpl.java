/*
 * Adapts the host activity lifecycle to the third-party SDK. Only onCreate does any work: it
 * initialises the SDK with the activity. Every other lifecycle and intent callback is deliberately
 * empty, so the SDK receives no pause, resume, destroy or activity-result events through this
 * class.
 */
package com.belsanex.cn.ganga.weldeno.stub;

import android.app.Activity;
import android.content.Intent;

import com.weldeno.core.WELDENOInstace;
import com.belsanex.cn.ganga.base.IActivityStub;

/**
 * @see IActivityStub 
 */
public final  class ActivityStubImpl implements IActivityStub {

    @Override
    public final void applicationInit(Activity application) {
        // noop
    }

    /**
     * 初始化第三方的SDK
     */

    @Override
    public final void onCreate(Activity activity) {
        // Runs on every onCreate call, so a recreated activity initialises the SDK again with the
        // new activity instance.
        WELDENOInstace.CH_SDKInit(activity);

    }

    @Override
    public final void onStop(Activity activity) {
        // noop
    }

    @Override
    public final void onPause(Activity activity) {
        // noop
    }

    @Override
    public final void onResume(Activity activity) {
        // noop
    }

    @Override
    public final void onRestart(Activity activity) {
        // noop
    }

    @Override
    public final void onDestroy(Activity activity) {
        // noop
    }

    @Override
    public final void applicationDestroy(Activity application) {
        // noop
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // noop
    }

    @Override
    public final void onActivityResult(Activity activity, int requestCode,
            int resultCode, Intent data) {
        // noop
    }
}
