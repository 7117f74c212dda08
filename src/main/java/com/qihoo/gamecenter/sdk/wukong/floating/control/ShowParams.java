package com.qihoo.gamecenter.sdk.wukong.floating.control;

/**
 * What the room shows (channel, a GameChannelInfo) and the entry that opened it (from, hidden
 * while the room shows; null when none).
 */
public class ShowParams {
	public final Object channel;
	public final Entry from;

	public ShowParams(Object channel, Entry from) {
		this.channel = channel;
		this.from = from;
	}

	public interface Entry {
		void setEntryVisibility(int visibility);
	}
}
