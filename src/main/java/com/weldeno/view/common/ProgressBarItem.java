/*
 * A LinearLayout that shows a 30 dp looping frame animation built from nine asset images, and
 * starts it as soon as the view is constructed. Both constructors store the activity, which dip2px
 * uses later, and then build the view.
 */
package com.weldeno.view.common;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldeno.core.AssetsAccessUtil;

/**
 * 循环播放的加载动画进度条
 *
 */
public class ProgressBarItem extends LinearLayout {
	private Activity activity;	

	public ProgressBarItem(Activity context) {
		super(context);	
		activity=context;
		initView(context);
		
	}
	public ProgressBarItem(Activity context, AttributeSet attrs) {
		super(context, attrs);
		activity=context;
		initView(context);
		
	}
	  
	private void initView(Activity activity) {
		// Nine frames at 100 ms each make one 900 ms cycle; each frame is loaded by file name
		// through AssetsAccessUtil.
		AnimationDrawable animationDrawable=new AnimationDrawable();
		animationDrawable.addFrame(AssetsAccessUtil.singletion(activity).accessImage("a10.png"), 100);
		animationDrawable.addFrame(AssetsAccessUtil.singletion(activity).accessImage("a20.png"), 100);
		animationDrawable.addFrame(AssetsAccessUtil.singletion(activity).accessImage("a30.png"), 100);
		animationDrawable.addFrame(AssetsAccessUtil.singletion(activity).accessImage("a40.png"), 100);
		animationDrawable.addFrame(AssetsAccessUtil.singletion(activity).accessImage("a50.png"), 100);
		animationDrawable.addFrame(AssetsAccessUtil.singletion(activity).accessImage("a60.png"), 100);
		animationDrawable.addFrame(AssetsAccessUtil.singletion(activity).accessImage("a70.png"), 100);
		animationDrawable.addFrame(AssetsAccessUtil.singletion(activity).accessImage("a80.png"), 100);
		animationDrawable.addFrame(AssetsAccessUtil.singletion(activity).accessImage("a90.png"), 100);
		
		LinearLayout mainLayout = new LinearLayout(activity);
		
		ImageView imageView = new ImageView(activity); 
		imageView.setBackgroundDrawable(animationDrawable);  
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dip2px(30), dip2px(30));
		
		mainLayout.addView(imageView, imageParams); 
		
		addView(mainLayout); 
		// The background read back here is the same AnimationDrawable set above; setOneShot(false)
		// makes it repeat until it is stopped.
		AnimationDrawable animation = (AnimationDrawable)imageView.getBackground();  
	    animation.setOneShot(false);  
	    animation.start();  

	}


	// 根据手机分辨率从 dp 转成 px
	private int dip2px(float dipValue) {
		// Adding 0.5 before truncating rounds the result: at density 2.0, 30 dp gives 60.5, which
		// becomes 60 px.
		final float scale = activity.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
 
}
