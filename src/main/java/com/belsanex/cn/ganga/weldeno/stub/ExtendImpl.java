/*
 * Handles game calls outside the common interface. setRoleData stores role fields in GameConfig,
 * which ChargerImpl needs for payments, and reports entering the game to the SDK. setData
 * dispatches on three string keys: level-up updates, opening the user center, and storing a static
 * exit listener. UserCenterLogoutCallback reads that listener later.
 */
package com.belsanex.cn.ganga.weldeno.stub;

import android.content.Context;
import android.util.Log;

import com.weldeno.core.WELDENOInstace;
import com.belsanex.cn.ganga.base.IExtend;
import com.belsanex.cn.ganga.weldeno.config.GameConfig;
import com.belsanex.cn.ganga.weldeno.config.RoleData;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类是用来处理非通用的游戏行为的处理器的容器
 * 
 */
public final class ExtendImpl implements IExtend {

    /**
     * Replaces any earlier role data completely; roleId and roleName go only to the SDK and are
     * not stored.
     */
    @Override
    public final void setRoleData(Context activity, String roleId,
            String roleName, String roleLevel, String zoneId, String zoneName) {
    	
    	RoleData roleData = new RoleData();
    	roleData.roleLevel = roleLevel;
    	roleData.zoneId = zoneId;
    	roleData.zoneName = zoneName;
    	GameConfig.getInstance().setRoleData(roleData);    

    	// Passes the same zoneId that payments will later use.
    	WELDENOInstace.CH_EnterGame(zoneId,zoneName,roleId,roleName, new EnterGameCallback(this));
    }

	/**
	 * key must be non-null; keys other than the three handled are ignored.
	 */
	@Override
	public final void setData(Context activity, String key, Object value) {
		Log.e("","setData");
		if(key.equals("levelup"))
		{
			try
			{
				// Merges into existing role data, so fields missing from the JSON keep their
				// earlier values.
				RoleData data = GameConfig.getInstance().getRoleData();
				if (data == null) {
					data = new RoleData();
				}
				// value is cast to String and parsed as JSON; only JSONException is caught here.
				JSONObject object = new JSONObject(((String)value));
				String roleName = "";
				if(object.has("roleName"))
				{
					roleName = object.getString("roleName");
				}
				if(object.has("roleLevel"))
				{
					data.roleLevel = object.getString("roleLevel");
				}
				if(object.has("zoneId"))
				{
					data.zoneId = object.getString("zoneId");
				}
				if(object.has("zoneName"))
				{
					data.zoneName = object.getString("zoneName");
				}

				GameConfig.getInstance().setRoleData(data);
				// roleLevel must hold an integer string by now, from this JSON or from earlier
				// role data, because Integer.valueOf parses it.
				WELDENOInstace.CH_UserUpLevel(GameConfig.getInstance().getRoleData().zoneId, roleName, Integer.valueOf(GameConfig.getInstance().getRoleData().roleLevel), new UpLevelCallback(this)); 
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else if(key.equals("usercenter"))
		{
			// A logout from this user center reaches exitListener through
			// UserCenterLogoutCallback.
			WELDENOInstace.CH_UserCenterPanel(new UserCenterLogoutCallback(this),false);
		}
		else if(key.equals("logoutexitListener")){
			// Values of any other type are ignored and leave the previous listener in place.
			if(value instanceof SFOnlineExitListener){
				Log.e("zz","do logoutexitListener");
				exitListener = (SFOnlineExitListener)value;
			}
		}
	}
	/**
	 * Static, so it is shared across ExtendImpl instances; stays null until setData stores a
	 * listener.
	 */
	public static SFOnlineExitListener exitListener = null;
}
