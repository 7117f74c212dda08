package com.emoji;

import android.content.Context;
import android.widget.TextView;

/**
 * Plain stand-in of a third-party emoji text view (not shipped with this code): a TextView that keeps
 * the emoji size it is given; it draws no emoji images.
 */
public class EmojiconTextView extends TextView {
	public int emojiconSize;

	public EmojiconTextView(Context context) {
		super(context);
	}

	public void setEmojiconSize(int pixels) {
		emojiconSize = pixels;
	}
}
