/*
 * Connects the Unity game to the SFOnlineHelper SDK: it forwards activity lifecycle events and
 * handles exit, login, logout, payment and role-data reporting. The channel and market strings are
 * read from manifest metadata in onCreate. They select which SDK event keys each report uses. Role
 * fields are updated by UpdatePlayerInfo and UpdateLevel and read again by SubmitDataOnExit.
 * onLoginSuccess sets entryGame to true so that the next UpdatePlayerInfo sends the channel's
 * extra first-entry events. Login results are sent back to Unity through U3DInterface.
 */
package com.lanbevex.lylx.yijie;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.unity3d.player.UnityPlayer;
import com.lanbevex.lylx.CommonActivityWithJPush;
import com.lanbevex.lylx.CommonBaseActivity;
import com.lanbevex.lylx.MessageType;
import com.lanbevex.lylx.U3DInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CommonActivityWithJPush implements SFOnlineLoginListener
{
	LoginHelper helper;
	String channel = "default", market = "0";
	String roleId = "0", roleName = "无", roleLevel = "1", zoneId = "1", zoneName = "1", balance = "0", vip = "0", partyName ="0", createRoleTime = "";
	/**
	 * True until the first UpdatePlayerInfo after a login; onLoginSuccess sets it back to true.
	 */
	boolean entryGame = true;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SFOnlineHelper.onCreate(this);
		SFOnlineHelper.setLoginListener(this, this);
		helper = LoginHelper.instance();
		// substring(1) drops the first character of each metadata value, so "x123" becomes "123";
		// an empty value would throw here.
		channel =  IUtils.getMetaDataString(this, "channel").substring(1);
		market = IUtils.getMetaDataString(this, "market").substring(1);
		Print( "易接.OnCreate:" + channel + "," + market);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		SFOnlineHelper.onDestroy(this);
	}

	
	@Override
	protected void onPause()
	{
		super.onPause();
		SFOnlineHelper.onPause(this);
	}
	
	
	@Override
	public void onRestart()
	{
		super.onRestart();
		SFOnlineHelper.onRestart(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		SFOnlineHelper.onResume(this);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		SFOnlineHelper.onStop(this);
	}

	@Override
	public void Exit()
	{
		Print( "易接.Exit");
		SFOnlineHelper.exit(MainActivity.this, new SFOnlineExitListener()
		{
			@Override
			public void onSDKExit(boolean isExit)
			{
				// If the SDK shows its own exit dialog and the user confirms, the last role data
				// is reported before the activity finishes.
				if (isExit)
				{
					MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					SubmitDataOnExit();
					finish();
				}
			}

			@Override
			public void onNoExiterProvide()
			{
				// Runs when the SDK has no exit dialog of its own, so the base activity's exit
				// flow is used instead.
				CallBaseExit();
			}
		});
	}
	private void CallBaseExit(){
		// The listener is assigned before super.Exit() so the base exit flow already has it when
		// it runs, and the role data is still reported on a confirmed exit.
		exitListener = new CommonBaseActivity.OnSureExitListener() {
			public void onSureExit() {
				SubmitDataOnExit();
			}
		};
		super.Exit();
	}
	
	void SubmitDataOnExit(){		
		if (channel.equalsIgnoreCase("ixdevel") || channel.equalsIgnoreCase("caohuazf")) {
			SFOnlineHelper.setData(this, "usercenter", "");
		}
		// Role JSON is built only when roleName and roleId are non-empty, but only the "ruinuo"
		// channel sends it. A JSONException is only logged, so a partly filled object can still be
		// sent.
		if (roleName != null && roleName.length()>0 && roleId != null && roleId.length()>0){
			JSONObject roleInfo = new JSONObject();
			try
			{
				roleInfo.put("roleId", roleId);
				roleInfo.put("roleName", roleName);
				roleInfo.put("roleLevel", roleLevel);
				roleInfo.put("zoneId", zoneId);
				roleInfo.put("zoneName", zoneName);
				roleInfo.put("balance", balance);
				roleInfo.put("vip", vip);
				roleInfo.put("partyName",partyName);
				roleInfo.put("roleCTime", createRoleTime);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			String keys = "";
			if (channel.equalsIgnoreCase("ruinuo")) {
				keys = "gameexit";
				SFOnlineHelper.setData(this, keys, roleInfo.toString());
			}			
		}
		
	}
	
	@Override
	public void Init()
	{
		super.Init();
		Print("易接.Init: channelId:" + IUtils.getChannelId(this));
	}
	
	@Override
	public void Login()
	{
		if(helper.isLogin()){
			Print("易接.Login");
		}
		SFOnlineHelper.login(this, "Login");
	}
	

	@Override
	public void Pay(String data){
		Print("易接.充值:"+data);
		// data is space-separated: amount in whole units, product name, an extra field, then a
		// fourth value. Fewer than four tokens, or a non-integer amount, throws.
		String[] items = data.split(" ");
		int value =  Integer.parseInt(items[0]);
		String name = items[1];
		if(channel.equalsIgnoreCase("lenovoand") || channel.equalsIgnoreCase("wyh") || channel.equalsIgnoreCase("yishi")){
			// For these channels the name gets the amount times ten as a prefix, e.g. "6 Gems"
			// becomes name "60Gems".
			name = ((value * 10) + name);
		}
		// The SDK price is the whole-unit amount times 100, so "6 Gems a b" gives 600 and the
		// extra string "a|default|0" with the default channel and market.
		int price = value * 100;
		Print(name + ", " + price);
		SFOnlineHelper.pay(this, price, name, 1, 
				items[2] + "|" + channel + "|" + market, 
				items[3], new SFOnlinePayResultListener() {
			
			@Override
			public void onSuccess(String result) {
				Print("易接充值成功:" + result);
			}
			
			@Override
			public void onOderNo(String sfOrderNo) {
				Print("易接 订单号:" + sfOrderNo);
			}
			
			@Override
			public void onFailed(String error) {
				Print("易接充值失败:" + error);
			}
		});
	}
	
	@Override
	public void ShowCenter(){
		super.ShowCenter();
		SFOnlineHelper.logout(MainActivity.this, "LoginOut");
	}
	
	public void UpdatePlayerInfo(String data) throws JSONException
	{
		Print("易接.UpdatePlayerInfo:" + data);
		// Expects nine space-separated tokens in field order; a role name containing a space would
		// shift every later field.
		String[] items = data.split(" ");
		roleId = items[0];
		roleName = items[1];
		roleLevel = items[2];
		zoneId = items[3];
		zoneName = items[4];
		balance = items[5];
		vip = items[6];
		partyName = items[7];
		createRoleTime = items[8];
		// Only the first five fields go to setRoleData; all nine go into the JSON sent with
		// setData.
		SFOnlineHelper.setRoleData(this, items[0], items[1], items[2], items[3], items[4]);
		JSONObject roleInfo = new JSONObject();
		
		roleInfo.put("roleId", roleId);
		roleInfo.put("roleName", roleName);
		roleInfo.put("roleLevel", roleLevel);
		roleInfo.put("zoneId", zoneId);
		roleInfo.put("zoneName", zoneName);
		roleInfo.put("balance", balance);
		roleInfo.put("vip", vip);
		roleInfo.put("partyName",partyName);
		roleInfo.put("roleCTime", createRoleTime);
		// The final setData call below sends roleInfo under whatever key is left in keys. For
		// example, on the first report "yisou" sends loginGameRole, createrole, then enterServer.
		// "ruinuo" sends createrole, then gamestart. Later reports send enterServer only.
		String keys = "enterServer";
		// the first report after login also sends the channel-specific role events
		if (entryGame)
		{
			if (channel.equalsIgnoreCase("frame") || channel.equalsIgnoreCase("xyzz") ||
			    channel.equalsIgnoreCase("49you") || channel.equalsIgnoreCase("49youhf")) {
				keys = "createRole";
				SFOnlineHelper.setData(this, keys, roleInfo.toString());
				keys = "enterServer";
			}else if(channel.equalsIgnoreCase("yishi")){
				keys = "gameinfo";
			}else if(channel.equalsIgnoreCase("liebao")){
				keys = "createrole";
			}else if(channel.equalsIgnoreCase("yisou")){
				keys = "loginGameRole";
				SFOnlineHelper.setData(this, keys, roleInfo.toString());
				keys = "createrole";
				SFOnlineHelper.setData(this, keys, roleInfo.toString());	
				keys = "enterServer";
			}else if (channel.equalsIgnoreCase("ruinuo")) {
				keys = "gamestart";
				SFOnlineHelper.setData(this, "createrole", roleInfo.toString());
			}else {
				keys = "enterServer";
			}
			entryGame = false;
		}
	
		// Unlike the exit and level paths, JSONException from the puts above propagates to the
		// caller here.
		SFOnlineHelper.setData(this, keys, roleInfo.toString());
		Print("UpdatePlayerInfo----key="+keys+"    channel="+channel+"  roleInfo="+roleInfo.toString());
	}
	
	public void UpdateLevel(int level)
	{
		Print("易接.UpdateLevel:" + level +","+roleName);
		roleLevel = String.valueOf(level);
		if(channel.equalsIgnoreCase("yaya")){
			// For "yaya", the role name is used as the key and the raw integer level as the value,
			// with no JSON.
			SFOnlineHelper.setData(this, roleName, level);
		}else{
			JSONObject roleInfo = new JSONObject();
			
			try
			{
				roleInfo.put("roleId", roleId);
				roleInfo.put("roleName", roleName);
				roleInfo.put("roleLevel", roleLevel);
				roleInfo.put("zoneId", zoneId);
				roleInfo.put("zoneName", zoneName);
				roleInfo.put("balance", balance);
				roleInfo.put("vip", vip);
				roleInfo.put("partyName",partyName);
				// Level reports carry the current epoch time in seconds in place of the role
				// creation time.
				roleInfo.put("roleLevelMTime", System.currentTimeMillis() / 1000);
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			String keys = "levelup";
			if (channel.equalsIgnoreCase("ixdevel") || channel.equalsIgnoreCase("liebao") || channel.equalsIgnoreCase("caohuazf") || channel.equalsIgnoreCase("ruinuo")) {
				keys = "levelup";
			}else if(channel.equalsIgnoreCase("yisou")){
				keys = "levelup";
				SFOnlineHelper.setData(this, "loginGameRole", roleInfo.toString());
			}else if(channel.equalsIgnoreCase("frame") || channel.equalsIgnoreCase("xyzz")){
				keys = "gameinfo";
			}else if(channel.equalsIgnoreCase("49you") || channel.equalsIgnoreCase("49youhf")){
				// "levelUp" with a capital U only for the 49you channels; "frame" and "xyzz" use
				// "gameinfo", and other channels use "levelup".
				keys = "levelUp";
			}
			SFOnlineHelper.setData(this, keys, roleInfo.toString());
			Print("UpdateLevel----channel="+channel+"    key="+keys+"  roleInfo="+roleInfo.toString());
		}
	}

	public void GetChannelID(){
		Print("易接.GetChannelID: " + channel + "," + market);
		// Unity receives the channel and market joined by a single space.
		U3DInterface.Call(U3DInterface.SDK_OBJECT, "ReceiveChannelID", channel + " " + market);
	}
	
	@Override
	public void onLoginSuccess(SFOnlineUser user, Object extra) {
		if (helper != null) {
			MessageType type = MessageType.ON_LOGIN;
			if (helper.isLogin()){
				// The previous user in LoginHelper.user is compared before setOnlineUser replaces
				// it; a different channel user id, ignoring case, reports a user change instead of
				// a plain login.
				if(!LoginHelper.user.getChannelUserId().equalsIgnoreCase(user.getChannelUserId())){
					type = MessageType.ON_CHANGE_USER;
				}
			}	
			helper.setOnlineUser(user);
			helper.setLogin(true);
			entryGame = true;
			try {
				String message = createLoginURL();
				Print("易接.onLoginSuccess:" + message);
				U3DInterface.SendMessage(type, message);
			} catch (Exception e) {
				Log.e("lylx", "onLoginSuccess.ERROR:" + e.toString());
			}
		}
	}
	/**
	 * Builds a query fragment that starts with "&", with the user id and token URL-encoded as
	 * UTF-8. Returns null after a toast when no user is stored.
	 */
	private String createLoginURL() throws UnsupportedEncodingException {
		SFOnlineUser user = null;
		String url = null;
		if (helper == null || helper.getOnlineUser() == null) {
			Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show();
		}else
		{
			user = helper.getOnlineUser();
			url = 	"&package=" + market + "&channel=" + channel + 
					"&sdk=" + user.getChannelId() + 
					"&app=" + user.getProductCode() +
					"&uin=" + URLEncoder.encode(user.getChannelUserId(), "utf-8") + 
					"&sess=" + URLEncoder.encode(user.getToken(), "utf-8");
		}
		return url;
	}
	

	
	@Override
	public void onLoginFailed(String reason, Object extra) {
		Print("易接.onLoginFailed:"+reason + ", " + extra);
	}

	@Override
	public void onLogout(Object extra) {
		Print("易接.onLogout");
		if(helper!=null){
			helper.setOnlineUser(null);
			helper.setLogin(false);
			// The logout message goes to Unity after a 200 ms delay; for "ruinuo" the login dialog
			// is then reopened.
			helper.getHandler(MainActivity.this).postDelayed(new Runnable()
			{
			  @Override
			  public void run()
			  {
					U3DInterface.SendMessage(MessageType.ON_LOGOUT, "null");	
					if(channel.equalsIgnoreCase("ruinuo"))
					{
						SFOnlineHelper.login(MainActivity.this, "Login");
					}
			  }
			}, 200L);
		}
	}

	@Override
	protected void setClipboard(final String text){
		// The clipboard is written on the UI thread of Unity's current activity, with the clip
		// label "data".
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				ClipboardManager cm = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
				cm.setPrimaryClip(ClipData.newPlainText("data", text));	
			}
		});
	}

}
