/*
 * Builds a 276dp-wide centered prompt with a title above a right-aligned row of two text-only
 * buttons. The constructor creates the views once and stores the title and both buttons, so
 * setTexts can fill them in later and drop the second button when its text is empty. Both buttons
 * share one click listener, which maps the left button to onCancel and the right button to
 * onConfirm on the ClickListener given to setListener.
 */
package com.qihoo.gamecenter.sdk.wukong.dialogview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.wukong.skin.SkinManager;
import com.qihoo.gamecenter.sdk.wukong.utils.DrawableUtils;

public class ConfirmDialogView2 extends FrameLayout {

	public interface ClickListener {
		void onCancel();

		void onConfirm();
	}

	private TextView titleView;
	private TextView leftView;
	private TextView rightView;
	/**
	 * Null until setListener is called; taps are ignored while it is null.
	 */
	private ClickListener listener;

	public ConfirmDialogView2(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		// content
		LinearLayout content = new LinearLayout(context);
		LayoutParams layoutParams = new LayoutParams(
				DisplayUtils.dip2px(context, 276), LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		content.setLayoutParams(layoutParams);
		content.setOrientation(LinearLayout.VERTICAL);
		SkinManager.getInstance(context).setBackground(content,
				12583765);
		addView(content);
		// title
		View titleLayout = createTitle(context);
		content.addView(titleLayout);
		View buttonLayout = createButtons(context);
		content.addView(buttonLayout);

		// swallow clicks so they do not reach views behind the dialog
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		setOnClickListener(onClickListener);
	}

	private View createTitle(Context context) {
		titleView = new TextView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = DisplayUtils.dip2px(context, 18f);
		layoutParams.rightMargin = DisplayUtils.dip2px(context, 16f);
		layoutParams.topMargin = DisplayUtils.dip2px(context, 16f);
		titleView.setLayoutParams(layoutParams);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.sp2px(
				context, 16));
		titleView.setTextColor(0xff4a4a4a);
		titleView.setIncludeFontPadding(false);
		titleView.setPadding(0, 0, 0, 0);

		return titleView;
	}

	private View createButtons(Context context) {
		// The row wraps its content and gravity RIGHT pushes it to the right edge of the vertical
		// panel, with 24dp above it, 18dp to its right and 16dp below.
		LinearLayout buttonLayout = new LinearLayout(context);
		{
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.RIGHT;
			layoutParams.topMargin = DisplayUtils.dip2px(context, 24f);
			layoutParams.rightMargin = DisplayUtils.dip2px(context, 18f);
			layoutParams.bottomMargin = DisplayUtils.dip2px(context, 16f);
			buttonLayout.setLayoutParams(layoutParams);
		}

		{// left button
			leftView = new TextView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			leftView.setLayoutParams(layoutParams);
			leftView.setIncludeFontPadding(false);
			leftView.setPadding(0, 0, 0, 0);
			// The button has no background of its own; its look depends only on this text color,
			// which DrawableUtils.createTextColor builds from three red values.
			leftView.setTextColor(DrawableUtils.createTextColor(context,
					0xffe73031, 0xffb70001, 0xffb70001));
			leftView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					DisplayUtils.sp2px(context, 14));
			buttonLayout.addView(leftView);
		}

		{// right button
			rightView = new TextView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The 20dp left margin spaces the right button from the left one; when the right
			// button is GONE its margin goes with it, so the left button sits alone at the row's
			// right edge.
			layoutParams.leftMargin = DisplayUtils.dip2px(context, 20f);
			rightView.setLayoutParams(layoutParams);
			rightView.setIncludeFontPadding(false);
			rightView.setPadding(0, 0, 0, 0);
			rightView.setTextColor(DrawableUtils.createTextColor(context,
					0xffe73031, 0xffb70001, 0xffb70001));
			rightView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					DisplayUtils.sp2px(context, 14));
			buttonLayout.addView(rightView);
		}

		// Both views use the same listener, which distinguishes them by reference.
		leftView.setOnClickListener(clickListener);
		rightView.setOnClickListener(clickListener);

		return buttonLayout;
	}

	/**
	 * Initialized as a field, so it exists before the constructor body runs init and
	 * createButtons.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (leftView == v) {
				if (listener != null) {
					listener.onCancel();
				}
			} else if (rightView == v) {
				if (listener != null) {
					listener.onConfirm();
				}
			}
		}
	};

	/**
	 * An empty or null btnRight hides the right button and leaves only the left one; any other
	 * value makes the right button visible again and sets its text. For example, setTexts(t, "OK",
	 * null) shows a single button.
	 */
	public final void setTexts(String title, String btnLeft, String btnRight) {
		titleView.setText(title);
		leftView.setText(btnLeft);

		if (TextUtils.isEmpty(btnRight)) {
			rightView.setVisibility(GONE);
		} else {
			rightView.setVisibility(VISIBLE);
			rightView.setText(btnRight);
		}
	}

	public final void setListener(ClickListener listener) {
		this.listener = listener;
	}
}
