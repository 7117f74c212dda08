/*
 * Drives SDK start-up. Init records the device number, loads the configuration and shows a
 * progress dialog. If a device ID is already stored locally, a version check follows. Otherwise
 * the server registers the device, and its reply decides between an upgrade, a bind prompt or a
 * plain start. Upgrades set LockLogin, which the login flow reads to re-run Init instead of
 * logging in. Otherwise FlashHide closes the progress dialog about three seconds later.
 */
package com.weldeno.biz.control;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.weldeno.biz.http.SDKHttpBiz;
import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.core.DBUtilImpl;
import com.weldeno.core.HttpUntilImpl;
import com.weldeno.core.LoadConfigImpl;
import com.weldeno.core.UpgradeUtil;
import com.weldeno.entity.SDKInfoEntity;
import com.weldeno.view.common.InitView;
import com.weldeno.view.common.NoticePanel;
import com.weldeno.view.login2.FastRegister;

import java.util.Timer;
import java.util.TimerTask;

/**
 * SDK初始化逻辑控制
 * */
public class SDKControl {
	private static InitView dialog;
	//是否锁登录
	public static boolean LockLogin=false;
	private static boolean isShowNotice = true;
	private static final String BASE_URL = "http://api.gamesdk.example/";
	private static final String GAMENOTICE_URL = "http://api.gamesdk.example/Post/";//游戏公告
	private static final String UPGRADE_DOWNL_URL = "http://api.gamesdk.example/Down/";
	private static final String UPGRADE_URL = "http://api.gamesdk.example/V/";
	/**
	 * 初始化sdk
	 * */
	public static void Init(){
		System.out.println("GameSDK V"+Version+" Power By GameSDK.example");
		WELDENOInstace.sEntity=new SDKInfoEntity();
		WELDENOInstace.sEntity.DeviceNo=CommonUntilImpl.GetDeviceNo();
		//载入配置文件
		LoadConfigImpl.Init();
		//显示初始化界面
		dialog=new InitView(WELDENOInstace.Context);
		dialog.showDialog();
		DBUtilImpl db = new DBUtilImpl(WELDENOInstace.Context);
		final long deviceId = db.findDeviceId();
		// Positive IDs count as registered. After registration, -1 leads to an insert and any
		// other value, such as 0, to an update.
		if (deviceId > 0) {
			System.out.println("数据库获取DeviceId");
			upgrade();
		} else {
			//提交数据完成数据初始化工作
			SDKHttpBiz.InitSDK(new HttpDataCallBack() {
				@Override
				public void HttpSuccess(String result) {
					//关闭进度条
					dialog.dismiss();
					System.out.println("SDKControl: "+result);
					// A reply needs a pipe after its first character. Split with -1 keeps trailing
					// empty fields, so "2|12345|" still gives field 2 as an empty string.
					if(result.indexOf('|')>0){
						String[] ReturnInfo=result.split("\\|", -1);
						WELDENOInstace.sEntity.DeviceID=Long.valueOf(ReturnInfo[1]);
						WELDENOInstace.sEntity.IsInit=true;
						if (deviceId == -1) {
							db.inertDeviceId(Long.valueOf(ReturnInfo[1]));
						} else {
							db.updataDeviceId(Long.valueOf(ReturnInfo[1]));
						}
						// Field 0 is a status. "2" with a non-empty field 2 passes that value to
						// GameUpgrade and locks login, while "2" without it just ends the splash.
						// "3" ends the splash and offers binding for the user ID in field 2.
						// Anything else unlocks login.
						if("2".equals(ReturnInfo[0])){
							if (ReturnInfo[2] != null && ReturnInfo[2].length() > 0) {
								//更新
								GameUpgrade(ReturnInfo[2]);
								//执行更新逻辑,锁登录
								LockLogin=true;
							}else{
								//结束闪屏
								FlashHide();
								LockLogin=false;
							}
						}else{
							//结束闪屏
							FlashHide();
							if(ReturnInfo[0].equals("3")){
								//打开绑定账号弹窗
								SDKControl.OLDUserBind(Long.valueOf(ReturnInfo[2]));
							}else{
								//启用普通登录
								LockLogin=false;
							}
						}
					}
				}
				@Override
				public void HttpFail(int ErrCode) {
					CommonControl.ServerTranError(ErrCode,WELDENOInstace.Context,false);
				}
			});
		}

	}
	/**
	 * 游戏更新
	 * */
	private static void GameUpgrade(String DownLoadUrl){
		UpgradeUtil upgradeUtil = new UpgradeUtil(WELDENOInstace.Context,DownLoadUrl);
		upgradeUtil.start();
	}
	/**
	 * 游戏公告
	 * @param Type 公告类型
	 * */
	public static void GameNoticeShow(String content,final Activity context,int Type) {
		NoticePanel noticePanel = new NoticePanel(context, content,Type);
		noticePanel.showNotice();
	}
	/**
	 * 打开一个绑定账号弹窗
	 **/
	private static void OLDUserBind(long UserID) {
		FastRegister fastRegister = new FastRegister(WELDENOInstace.Context,UserID);
		fastRegister.showDialog();
	}


	public static void Close(){
	}

	private static void upgrade() {
	HttpUntilImpl.getStringFromUrl(UPGRADE_URL+WELDENOInstace.sEntity.AppID+".html",new HttpDataCallBack() {
		@Override
		public void HttpSuccess(String _result) {
			try {
				// The reply must be a bare number. For example, "2.4" against a local 2.3 triggers
				// the upgrade, while an unparsable reply just ends the splash.
				float versionNew=Float.valueOf(_result);
				if(versionNew>WELDENOInstace.sEntity.Version){
					GameUpgrade(UPGRADE_DOWNL_URL+WELDENOInstace.sEntity.AppID+"/"+WELDENOInstace.sEntity.AppUserID+"/"+WELDENOInstace.sEntity.AppSourceID+".html");
					LockLogin=true;
				}else{
					FlashHide();
				}
			} catch (Exception e) {
				e.printStackTrace();
				FlashHide();
			}
		}
		@Override
		public void HttpFail(int ErrCode) {
			CommonControl.ServerTranError(ErrCode,WELDENOInstace.Context,false);
		}
	});
}
	public static void gameNotice() {
		// isShowNotice is cleared only after a non-empty notice is shown. Failed or empty fetches
		// are retried on the next call, but a shown notice never repeats while the class stays
		// loaded.
		if (isShowNotice) {
			HttpUntilImpl.getStringFromUrl(GAMENOTICE_URL + WELDENOInstace.sEntity.AppID + ".html", new HttpDataCallBack() {
				@Override
				public void HttpSuccess(String _result) {

					if (_result != null && _result.length() > 0) {
						isShowNotice = false;
						GameNoticeShow(_result, WELDENOInstace.Context,0);//显示窗口
					}
				}

				@Override
				public void HttpFail(int ErrCode) {
					CommonControl.ServerTranError(ErrCode,WELDENOInstace.Context,false);
				}
			});
		}
	}
	/**
	 * 隐藏闪屏
	 * */
	private static int seconds=0;
	private static Timer timer;
	private static Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The what value counts down 3, 2, 1, 0. Only 0 closes the dialog and stops the timer.
			if(msg.what==0){
				dialog.dismiss();
				if (timer != null) {
					timer.cancel();
					timer=null;
				}
			}
		}
	};
	public static void FlashHide() {
		seconds=3;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Fires at once and then every second, posting the current count to the handler so
				// the dialog work happens on the handler's thread.
				handler.sendEmptyMessage(seconds--);
			}
		}, 0, 1000);
	 }
public static final String Version="2.3.0";
}
