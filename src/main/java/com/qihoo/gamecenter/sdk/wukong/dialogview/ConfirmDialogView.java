/*
 * Builds a centered, fixed-width confirmation panel inside a full-size frame: a title, a thin
 * horizontal divider, then a row of one or two buttons separated by a vertical line. The
 * constructor builds the whole view tree once and keeps the title, both buttons and the button
 * divider in fields, so setData can later fill in the text and show or hide the second button.
 * Taps on either button go through one shared listener, which reports them to the ClickListener
 * passed to setListener. hide only makes the frame GONE and does not remove it.
 */
package com.qihoo.gamecenter.sdk.wukong.dialogview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.common.view.CustButton;
import com.qihoo.gamecenter.sdk.wukong.skin.SkinManager;
import com.qihoo.gamecenter.sdk.wukong.utils.DrawableUtils;

public class ConfirmDialogView extends FrameLayout {

	/**
	 * Receives the two button taps: the left button reports onCancel and the right button reports
	 * onConfirm.
	 */
	public interface ClickListener {
		void onCancel();

		void onConfirm();
	}

	private TextView titleView;
	private CustButton leftButton;
	private View buttonDivider;
	private CustButton rightButton;
	/**
	 * Null until setListener is called; while it is null, button taps do nothing.
	 */
	private ClickListener listener;

	public ConfirmDialogView(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		// content
		LinearLayout content = new LinearLayout(context);
		// The panel is 277dp wide and as tall as its children, centered in the frame, which fills
		// whatever space its own parent gives it.
		LayoutParams layoutParams = new LayoutParams(
				DisplayUtils.dip2px(context, 277), LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		content.setLayoutParams(layoutParams);
		content.setOrientation(LinearLayout.VERTICAL);
		SkinManager.getInstance(context).setBackground(content,
				12583765);
		addView(content);
		// title
		View titleLayout = createTitle(context);
		content.addView(titleLayout);
		// divider
		View divider = new View(context);
		// The height is one pixel, not dp, so the line stays a single pixel thick on any screen
		// density.
		divider.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1));
		divider.setBackgroundColor(0xffe5e5e5);
		content.addView(divider);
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
		layoutParams.leftMargin = DisplayUtils.dip2px(context, 16f);
		layoutParams.topMargin = DisplayUtils.dip2px(context, 21f);
		layoutParams.bottomMargin = DisplayUtils.dip2px(context, 18f);
		titleView.setLayoutParams(layoutParams);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.sp2px(
				context, 16));
		titleView.setTextColor(0xff4a4a4a);
		titleView.setIncludeFontPadding(false);
		titleView.setPadding(0, 0, 0, 0);

		return titleView;
	}

	private View createButtons(Context context) {
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		{// left button
			leftButton = new CustButton(context);
			// Both buttons carry weight 1, so they share the row equally; when setData hides the
			// right button and the divider, the left button takes the whole row.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, DisplayUtils.dip2px(context, 42));
			layoutParams.weight = 1;
			leftButton.setLayoutParams(layoutParams);
			leftButton.setIncludeFontPadding(false);
			leftButton.setPadding(0, 0, 0, 0);
			leftButton.setGravity(Gravity.CENTER);
			leftButton.setTextColor(0xff333333);
			leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					DisplayUtils.sp2px(context, 14));
			Drawable drawable = DrawableUtils.createBackground(context,
					0xfff7f7f7, 0xffc4c4c4, 0xffc4c4c4, 0, 0, 0,
					DisplayUtils.dip2px(context, 3));
			leftButton.setBackgroundDrawable(drawable);
			buttonLayout.addView(leftButton);
		}
		{// divider
			buttonDivider = new View(context);
			// A 1px-wide line as tall as the row, placed between the two buttons.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					1, LayoutParams.FILL_PARENT);
			buttonDivider.setLayoutParams(layoutParams);
			buttonDivider.setBackgroundColor(0xffe0e0e0);
			buttonLayout.addView(buttonDivider);
		}

		{// right button
			rightButton = new CustButton(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, DisplayUtils.dip2px(context, 42));
			layoutParams.weight = 1;
			rightButton.setLayoutParams(layoutParams);
			rightButton.setIncludeFontPadding(false);
			rightButton.setPadding(0, 0, 0, 0);
			rightButton.setGravity(Gravity.CENTER);
			rightButton.setTextColor(0xff333333);
			rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					DisplayUtils.sp2px(context, 14));
			Drawable drawable = DrawableUtils.createBackground(context,
					0xfff7f7f7, 0xffc4c4c4, 0xffc4c4c4, 0, 0, DisplayUtils
							.dip2px(context, 2), 0);
			rightButton.setBackgroundDrawable(drawable);
			buttonLayout.addView(rightButton);
		}

		// Style and click effect are set up only after both buttons are built and added; both
		// buttons share clickListener, which tells them apart by reference.
		leftButton.initStyle();
		leftButton.initClickEffect();
		leftButton.setOnClickListener(clickListener);
		rightButton.initStyle();
		rightButton.initClickEffect();
		rightButton.setOnClickListener(clickListener);

		return buttonLayout;
	}

	/**
	 * This field initializer runs before the constructor body calls init, so the listener is
	 * already non-null when createButtons attaches it.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Compares by reference against the two stored buttons; a click from any other view
			// matches neither branch and is ignored.
			if (leftButton == v) {
				if (listener != null) {
					listener.onCancel();
				}
			} else if (rightButton == v) {
				if (listener != null) {
					listener.onConfirm();
				}
			}
		}
	};

	public final void hide() {
		setVisibility(GONE);
	}

	/**
	 * An empty or null btnRight gives a one-button dialog: setData(t, "OK", "") hides both the
	 * right button and its divider, while setData(t, "Cancel", "Confirm") shows them again and
	 * sets the text. Visibility is reset on every call, so the same view can be reused with
	 * different button counts.
	 */
	public final void setData(String title, String btnLeft, String btnRight) {
		titleView.setText(title);
		leftButton.setText(btnLeft);

		if (TextUtils.isEmpty(btnRight)) {
			buttonDivider.setVisibility(GONE);
			rightButton.setVisibility(GONE);
		} else {
			buttonDivider.setVisibility(VISIBLE);
			rightButton.setVisibility(VISIBLE);
			rightButton.setText(btnRight);
		}
	}

	public final void setListener(ClickListener listener) {
		this.listener = listener;
	}
}
