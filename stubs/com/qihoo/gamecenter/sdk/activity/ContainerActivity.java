package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

/**
 * Plain stand-in of the other vendor's game SDK host screen (a sign-in and billing service, not shipped
 * with this code). It shows nothing: Matrix answers for it.
 */
public class ContainerActivity extends Activity {
}
