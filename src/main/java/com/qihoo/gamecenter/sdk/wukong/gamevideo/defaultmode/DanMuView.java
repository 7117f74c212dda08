package com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.wukong.im.IMManager;
import com.qihoo.gamecenter.sdk.wukong.im.IMMessage;
import com.qihoo.gamecenter.sdk.wukong.im.MessageNotify;
import com.qihoo.gamecenter.sdk.wukong.util.WukongUtils;

/**
 * 弹幕：the room's chat scrolling over the video from right to left, in turn on each of its rows,
 * while it is open, a row's line giving way to the next; it takes the messages from IMManager until
 * release().
 */
public class DanMuView extends FrameLayout {
    private final int rows;
    private int nextRow = 0;
    private boolean danMuOpen = true;

    public DanMuView(Context context) {
        this(context, 3);
    }

    public DanMuView(Context context, int rows) {
        super(context);
        this.rows = rows;
        IMManager.getInstance().addListener(listener);
    }

    public void setDanMuOpen(boolean open) {
        danMuOpen = open;
        setVisibility(open ? VISIBLE : GONE);
    }

    public void release() {
        IMManager.getInstance().removeListener(listener);
        removeAllViews();
    }

    private final MessageNotify.OnMessageListener listener = new MessageNotify.OnMessageListener() {
        @Override
        public void onMessage(int notifyCode, IMMessage msg) {
            SpannableStringBuilder text = WukongUtils.buildMessageText(getContext(), notifyCode, msg, true);
            if (!danMuOpen || text == null) {
                return;
            }
            TextView line = new TextView(getContext());
            line.setText(text);
            line.setTextColor(0xFFFFFFFF);
            line.setSingleLine();
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = nextRow * DisplayUtils.dip2px(getContext(), 24);
            nextRow = (nextRow + 1) % rows;
            addView(line, lp);
            line.setTranslationX(getWidth());
            line.animate().translationX(-getWidth()).setDuration(6000);
            // a line that has run its course gives way to the next on its row
            if (getChildCount() > rows) {
                removeViewAt(0);
            }
        }
    };
}
