package com.belsanex.cn.ganga.base;

import android.app.Activity;
import android.content.Intent;

/**
 * Replacement of the channel framework (not shipped with this code): the game activity's lifecycle, handed to the channel.
 */
public interface IActivityStub {
	void applicationInit(Activity application);

	void onCreate(Activity activity);

	void onStop(Activity activity);

	void onPause(Activity activity);

	void onResume(Activity activity);

	void onRestart(Activity activity);

	void onDestroy(Activity activity);

	void applicationDestroy(Activity application);

	void onNewIntent(Intent intent);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
