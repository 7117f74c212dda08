/*
 * Asks the user to confirm an update, then downloads an APK on a background thread into the
 * external cache directory while showing a progress dialog, and finally hands the file to the
 * system installer. A Timer posts message 1 every second, and the Handler turns the byte count
 * kept by the download thread into a percentage. The download thread posts 2 on success or 3 on an
 * IO or URL error. Either message cancels the timer and dismisses the dialog before launching the
 * install or showing an error. The Handler binds to the thread that constructs this object, so UI
 * work runs there.
 */
package com.weldeno.core;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 说明:用于下载游戏更新包,并调用安装功能.
 */
public class UpgradeUtil {
	/**
	 * The name depends only on AppID, so every download overwrites the same file.
	 */
	public static final String APK_NAME=	"CH_GAMEUPDATE_"+WELDENOInstace.sEntity.AppID+".apk";//"CH_GAMEUPDATE_"+游戏ID+".apk"
	//已下载的字节数
	private int wanchengdu=0 ;
	private ProgressDialog pd ;
	private Timer timer;//计时执行线程
	/**
	 * Set from getContentLength, which is -1 when the server sends no length.
	 */
	private int length;
	private Context context;
	private static int MAX_PROGRESS = 100;  
	private String savePath;
	private String downloadUrl;
	/**
	 * A TimerTask can be scheduled only once, so each instance supports a single download.
	 */
	private TimerTask task=new TimerTask() { //定时任务进行
		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}
	  };
	  
	  private Handler handler = new Handler(){
	  		public void handleMessage(Message msg) {
	  			switch(msg.what){
	   				case 1: //更新进度条
	    				// The double division avoids truncation to 0. For example, 512000 of
	    				// 1024000 bytes gives 0.5, and 100 × 0.5 = 50%.
	    				int progress = (int) (100*((double)wanchengdu/length));
	    				pd.setProgress(progress);
	    				System.out.println("wanchengdu: "+wanchengdu);
	    				System.out.println("下载进度:"+progress+"%");
	    				break;
					case 2: //调用系统安装程序
						if (timer != null) {
							timer.cancel();
						}
						pd.dismiss();
						Uri localUri = Uri.fromFile(new File(savePath+APK_NAME));
						Intent apkintent = new Intent(Intent.ACTION_VIEW);
						apkintent.setDataAndType(localUri,"application/vnd.android.package-archive");
						context.startActivity(apkintent);
						break;
					case 3: //下载失败
						if (timer != null) {
							timer.cancel();
						}
						pd.dismiss();
						new AlertDialog.Builder(context).setTitle("版本更新")
							.setMessage("更新包下载失败，请检查网络后重新启动游戏!")
							.setPositiveButton("确定", null).create().show();
						break;
	   			}
	  		};
	};
	
         /**
	 * 构造,初始化保存路径与下载地址.
	 * 
	 */
	public UpgradeUtil(Context context,String downloadUrl){
		this.context = context;
		// getExternalCacheDir can return null when external storage is unavailable, and getPath
		// then throws here.
		savePath = context.getExternalCacheDir().getPath()+"/";
		System.out.println("savePath: "+savePath);
		this.downloadUrl = downloadUrl;
	}

	
	/**
	 * 启动更新
	 */
	public void start(){
		new AlertDialog.Builder(context).setTitle("版本更新")
			.setMessage("已有新版本，为使您拥有更好的游戏体验，请点击确定更新!")
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
	        		// With a null or empty URL the dialog just closes, and nothing is downloaded.
	        		if(downloadUrl != null && downloadUrl.length() != 0)
	        		{
	        			pd = new ProgressDialog(context);
	                 	pd.setMax(MAX_PROGRESS);
	        			pd.setTitle("游戏更新包下载进度");
	        			pd.setCancelable(false);//点击空白处进度条还存在
	        			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        			pd.setIndeterminate(false);//设置true就不显示进度条自体了
	        			pd.show();
	        			downloadAPK(downloadUrl,savePath);
	        		}
			   }
			}).create().show(); 
	}
		
	private void downloadAPK(final String path, final String savePath){
		new Thread(){
	   		@Override
	   		public void run() {
	    		HttpURLConnection conn = null;
	    		InputStream is = null;
	    		FileOutputStream fos = null;
	    		try {
					URL downloadUrl = new URL(path);
					conn = (HttpURLConnection) downloadUrl.openConnection();
					conn.connect();
					// 获取下载文件的大小
					length = conn.getContentLength();
					if (timer == null) {
						timer = new Timer();
					}
					// The first tick fires immediately, then once a second until message 2 or 3
					// cancels the timer.
					timer.schedule(task, 0, 1000);//0ms后每1000ms执行一次
					//创建字节流
					File dir = new File(savePath); // 在本应用 Android/data/包名/cache目录下创建文件
					if (!dir.exists()) {// 检查目录是否存在
						dir.mkdir();// 不存在就创建
					}
					is = conn.getInputStream();
					fos = new FileOutputStream(new File(dir, APK_NAME));
					byte[] buff = new byte[1024*10];
					int hasRead = 0;
					// read returns -1 at end of stream, which ends the loop.
					while ((hasRead = is.read(buff)) > 0) {
						fos.write(buff, 0, hasRead);
						wanchengdu += hasRead;
					}
					// If the thread is interrupted here, neither message 2 nor message 3 is sent.
					sleep(100);
					handler.sendEmptyMessage(2);
		   		} catch (MalformedURLException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
		   		} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
		   		} catch (InterruptedException e) {
		   			e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (conn != null) {
						conn.disconnect();
					}
		   		}
			}
		}.start();
	}
}
