/*
 * Shows a progress spinner centred in an 80×60 dp box, built in code and placed in an AlertDialog
 * that a touch outside does not close. The dialog is kept in a field so dismiss() can close it, so
 * showDialog must be called before dismiss.
 */
package com.weldeno.view.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

public class CHProgressDialog {

	AlertDialog dialog;
	private Activity activity;
	public CHProgressDialog(Activity context){
		this.activity = context;
	}
	
	
	public void showDialog(){
		
		RelativeLayout MainLayout = new RelativeLayout(this.activity);
		MainLayout.setId(1423);
		LayoutParams MainParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		RelativeLayout progressDialogLayout = new RelativeLayout(this.activity);
		progressDialogLayout.setId(1400);
		LayoutParams progressDialogParams = new LayoutParams(dip2px(this.activity, 80f),dip2px(this.activity, 60f));
		progressDialogParams.addRule(RelativeLayout.CENTER_IN_PARENT,MainLayout.getId());
		ProgressBar progressBar = new ProgressBar(this.activity);
		progressBar.setId(1405);
		LayoutParams progressBarParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT, progressDialogLayout.getId());
		progressDialogLayout.addView(progressBar,progressBarParams);
		MainLayout.addView(progressDialogLayout,progressDialogParams);
		
		
		dialog = new AlertDialog.Builder(this.activity).create();
		// Only touches outside are ignored; cancelable keeps the AlertDialog default, so the back
		// key can still close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		// The content is set after show(), once the AlertDialog's window exists, and it replaces
		// the builder's default layout.
		window.setContentView(MainLayout, MainParams);
		window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	
	}
	
	public void dismiss(){
		dialog.dismiss();
	}
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 80 dp at density
	 * 1.5 gives 120.5, which becomes 120.
	 */
	private int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
}
