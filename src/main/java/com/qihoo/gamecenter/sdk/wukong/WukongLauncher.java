package com.qihoo.gamecenter.sdk.wukong;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.support.competitionbulletin.BulletinUrlHelper;
import com.qihoo.gamecenter.sdk.wukong.floating.control.FloatController;
import com.qihoo.gamecenter.sdk.wukong.gamechannel.GameChannelInfo;

/**
 * 直播入口：what the floating menu opens, over the game's activity.
 */
public class WukongLauncher {

	public static void openHomepage() {
		WukongHelper.show();
	}

	/** the room the bulletin names (leaving it shows the homepage), else the bulletin's page */
	public static void openBulletin(BulletinUrlHelper.Bulletin bulletin) {
		if (!TextUtils.isEmpty(bulletin.roomId)) {
			GameChannelInfo room = new GameChannelInfo();
			room.roomId = bulletin.roomId;
			new FloatController(WukongHelper.getActivity()).open(room, null);
		} else {
			WukongHelper.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bulletin.url)));
		}
	}
}
