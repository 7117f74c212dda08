/*
 * Base activity giving subclasses the same layout shorthands, layout-parameter helpers and
 * dp-to-pixel conversion as the fragment base, with its AssetsAccessUtil fetched from the activity
 * itself.
 */
package com.weldeno.view.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldeno.core.AssetsAccessUtil;

public class BaseFragmentActivity extends FragmentActivity {
	protected static final int MATCH_PARENT = LayoutParams.MATCH_PARENT;

	protected static final int WRAP_CONTENT = LayoutParams.WRAP_CONTENT;

	protected AssetsAccessUtil assetsAccessUtil;

	protected RelativeLayout.LayoutParams getRLayoutParams(int w, int h) {
		return new RelativeLayout.LayoutParams(w, h);
	}

	protected LinearLayout.LayoutParams getLLayoutParams(int w, int h) {
		return new LinearLayout.LayoutParams(w, h);
	}

	protected LinearLayout.LayoutParams getLLayoutParams(int w, int h, int g) {
		return new LinearLayout.LayoutParams(w, h, g);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only here, so assetsAccessUtil stays null until a subclass has called
		// super.onCreate.
		this.assetsAccessUtil=AssetsAccessUtil.singletion(this);
	}
	
	protected int dip2px(float dpValue) { 
        // Same rounding as the fragment base: 3 dp at density 1.5 becomes 5 px.
        final float scale = this.getResources().getDisplayMetrics().density; 
        return (int) (dpValue * scale + 0.5f); 
    }
}
