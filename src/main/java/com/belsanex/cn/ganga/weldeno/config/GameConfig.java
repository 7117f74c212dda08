/*
 * Loads the channel configuration once from a packaged resource and caches it in a static
 * singleton. getInstance reads the resource bytes through readConfigBytes and passes them through
 * IBH.decodeXorVB1. It then checks a fixed header integer and reads a fixed sequence of strings
 * and integers with IPR, ending in a counted list of PayPoint records. ChargerImpl reads the
 * parsed pay points and gameId from it. ExtendImpl stores the current RoleData here for
 * ChargerImpl to read later.
 */
package com.belsanex.cn.ganga.weldeno.config;

import android.util.Log;

import com.belsanex.cn.ganga.base.IBH;
import com.belsanex.cn.ganga.base.IPR;
import com.belsanex.cn.ganga.base.IPW;
import com.belsanex.cn.ganga.base.IR;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 从打包进来的加密配置文件中读取渠道配置
 */
public class GameConfig {

	/**
	 * Set before parsing starts and never cleared, so a failed load is not retried: later calls
	 * return the same partly filled object.
	 */
	private static GameConfig instance;

	/**
	 * 人民币(元)与游戏货币之间的默认汇率, 没有匹配的充值点时使用
	 */
	public String gameId;
	
	private String gameName;
	
	/**
	 * Stays null until ExtendImpl stores role data; ChargerImpl refuses to open the payment panel
	 * while it or its zoneId is null.
	 */
	private RoleData roleData = null;

	/**
	 * 充值点信息
	 */
	private List payPoints = new ArrayList();

	/**
	 * 第一次调用时解密并解析配置文件, 失败时返回的实例不含充值点
	 * @return
	 */
	public static GameConfig getInstance(){
		if(instance == null){
			try {
				instance = new GameConfig();
				
				// readConfigBytes returns null on any read failure, so toByteArray then throws and
				// the catch below ends the load.
				byte[] payload = readConfigBytes().toByteArray();
				
				// 读取写在配置文件里的信息
				payload = IBH.decodeXorVB1(payload, 7);
				IPR read = new IPR(payload);
				
				// The decoded data must start with this fixed integer; anything else aborts
				// parsing before any field is set.
				if(read.readI32() != -1995896575){
					throw new Exception();
				}
				

				// The record layout is fixed and order-dependent: five strings, of which only the
				// second (gameName) and fourth (gameId) are kept, then a point count. Every string
				// is read with the same width argument 2.
				read.readUTF8AsStringWithLength(2);
				instance.gameName = read.readUTF8AsStringWithLength(2);
				read.readUTF8AsStringWithLength(2);
				Log.e("ganga", "" + instance.gameName);

				instance.gameId = read.readUTF8AsStringWithLength(2);
				read.readUTF8AsStringWithLength(2);
				
				// Each point is read as int rate, item name, title, int price, in that order. A
				// short or corrupt payload throws inside the loop, and points read before the
				// failure stay in the list.
				int pointCount = read.readI32();
				
				for(int i = 0; i < pointCount; i++){
					PayPoint point = new PayPoint();
					point.pointRate = read.readI32();
					point.itemName = read.readUTF8AsStringWithLength(2);
					point.pointTitle = read.readUTF8AsStringWithLength(2);
					point.price = read.readI32();

					instance.payPoints.add(point);
				} 
			} catch (Throwable e) {
				// Every failure, including a missing resource or a bad header, lands here and only
				// prints a stack trace; the caller still gets the instance.
				new Exception("don't find the necessary configuration file").printStackTrace();
			}
		}
		return instance;
	}

	/**
	 * 获取充值点信息
	 * @return
	 */
	public final List getPayPoints() {
		// Returns the live list itself, not a copy.
		return payPoints;
	}
	public final void setRoleData(RoleData data){
		roleData = data;
	}
	public final RoleData getRoleData(){
		return  roleData;
	}
	/**
	 * Reads the whole resource at IR.Base() plus the configFileName text into an IPW buffer in
	 * 1024-byte chunks until read returns -1. A missing resource gives a null stream, so read
	 * throws and the method returns null. The stream is closed in finally whether or not reading
	 * succeeded.
	 */
	private static IPW readConfigBytes() {
		InputStream stream = null;
		try {
			stream = GameConfig.class.getResourceAsStream(IR.Base() + new String(ConfigBytes.configFileName));
			IPW cache = new IPW();

			// 初始化
			byte[] buffer = new byte[1024];
			int len;
			while ((len = stream.read(buffer, 0, buffer.length)) >= 0) {
				cache.write(buffer, 0, len);
			}
			return cache;
		} catch (Throwable e) {
			return null;
		} finally{
			try {
				if(stream != null)stream.close();
			} catch (Throwable e) {
			}
		}
	}
}
