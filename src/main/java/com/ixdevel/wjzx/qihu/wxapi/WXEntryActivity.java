/*
 * Forwards the launching intent, tagged with function code 2070, to Matrix.execute and closes
 * itself at once, unless the intent's extras cannot be read.
 */
package com.ixdevel.wjzx.qihu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

public class WXEntryActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        
        Intent intent = this.getIntent();
        // 如果出现异常则不启动sdk
        try {
            // Reading any extra unpacks the intent's extras. A failure here ends the activity
            // before anything is passed on.
            intent.getStringExtra("try");
        } catch (Throwable e) {
            finish();
            return;
        }
        
        // 下面代码为正常流程.
        int FUNCTION_CODE = 2070;
        intent.putExtra("function_code", FUNCTION_CODE);
        Matrix.execute(this, intent, null);
        finish();
    }

}
