/*
 * A centred spinner with one line of text, hidden from creation. show sets the text and makes it
 * visible, and dismiss uses GONE so the view takes no layout space.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 登录中的进度界面：转圈和一行提示
 */
public class ManualLoginProgress extends LinearLayout {
	private TextView message;

	public ManualLoginProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context));
		message = new TextView(context);
		addView(message);
		setVisibility(GONE);
	}

	public void show(String text) {
		message.setText(text);
		setVisibility(VISIBLE);
	}

	public void dismiss() {
		setVisibility(GONE);
	}
}
