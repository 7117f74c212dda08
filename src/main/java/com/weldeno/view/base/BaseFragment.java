/*
 * Base fragment giving subclasses that build views in code the MATCH_PARENT and WRAP_CONTENT
 * shorthands, layout-parameter helpers, an AssetsAccessUtil and dp-to-pixel conversion.
 */
package com.weldeno.view.base;

import android.support.v4.app.Fragment;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldeno.core.AssetsAccessUtil;

/**
 * fragment基类
 * 
 */
public class BaseFragment extends Fragment {
	protected static final int MATCH_PARENT = LayoutParams.MATCH_PARENT;

	protected static final int WRAP_CONTENT = LayoutParams.WRAP_CONTENT;

	/**
	 * This initializer runs while the fragment is constructed, before it is attached, so
	 * getActivity() is still null when passed here.
	 */
	protected AssetsAccessUtil assetsAccessUtil = AssetsAccessUtil.singletion(this.getActivity());

	protected RelativeLayout.LayoutParams getRLayoutParams(int w, int h) {
		return new RelativeLayout.LayoutParams(w, h);
	}

	protected LinearLayout.LayoutParams getLLayoutParams(int w, int h) {
		return new LinearLayout.LayoutParams(w, h);
	}

	protected LinearLayout.LayoutParams getLLayoutParams(int w, int h, int g) {
		return new LinearLayout.LayoutParams(w, h, g);
	}
	
	/** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */ 
	protected int dip2px(float dpValue) { 
        final float scale = this.getResources().getDisplayMetrics().density; 
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, so 5
        // px.
        return (int) (dpValue * scale + 0.5f); 
    }
}
