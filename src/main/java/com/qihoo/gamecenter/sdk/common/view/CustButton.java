package com.qihoo.gamecenter.sdk.common.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text button of the SDK's dialogs: one line, centred, and dimmed while pressed.
 */
public class CustButton extends TextView {
	private boolean clickEffect;

	public CustButton(Context context) {
		super(context);
	}

	public void initStyle() {
		setSingleLine(true);
		setGravity(Gravity.CENTER);
		setClickable(true);
	}

	public void initClickEffect() {
		clickEffect = true;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (clickEffect) {
			setAlpha(isPressed() ? 0.6f : 1f);
		}
	}
}
