/*
 * Shared dialog helpers. They map server error codes to fixed messages and show them in alert
 * dialogs. The OK button either only closes the dialog, finishes the current activity, runs a
 * caller's listener, or finishes it and opens another activity. The class also opens the user
 * center with an action code and supplies the fixed list of security questions.
 */
package com.weldeno.biz.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.weldeno.core.WELDENOInstace;
import com.weldeno.view.usercenter.UserCenter;

import java.util.ArrayList;

/**
 * 通用逻辑控制
 * */
public class CommonControl {

	//系统通用错误文字
	private static final String ErrBusy ="啊哦,现在网络通信不给力,请稍后再试!";
	private static final String ErrManage = "服务器正在维护,请稍后登录!";
	private static final String ErrException = "程序出错了,正在努力修复!";
	/**
	 * 通用服务器错误处理逻辑
	 * */
	public static void ServerTranError(int ErrCode,Activity content,Boolean isClose){
		String[] Msg;
			// A code of 500 picks the program-error text and 404 the maintenance text. Any other
			// code picks the busy-network text. None of these texts contain a pipe, so the title
			// is always empty.
			switch (ErrCode) {
				case 500:
					// The pipe is escaped because split takes a regular expression.
					Msg = ErrException.split("\\|");
					break;
				case 404:
					Msg = ErrManage.split("\\|");
					break;
				default:
					Msg = ErrBusy.split("\\|");
					break;
			}
			// 文字中没有"|"时整段作为提示信息
			String title = Msg.length > 1 ? Msg[0] : "";
			String message = Msg.length > 1 ? Msg[1] : Msg[0];
			if(isClose) MsgBoxShowFinish(title,message,content);
			else MsgBoxShow(title,message,content);
	}
	
	/**
	 * 通用提示框
	 * @param title 窗口标题
	 * @param msg 提示信息
	 * @param content 当前窗口
	 * */
	public static void  MsgBoxShow(String title,String msg,Activity content){
		AlertDialog.Builder builder = new AlertDialog.Builder(content);
		builder.setTitle(title);
		builder.setMessage(msg);
		// A null listener means the button only closes the dialog.
		builder.setPositiveButton("确定", null);
		builder.show();
	}
	/**
	 * 通用提示框,点击后结束当前Activity
	 * @param title 窗口标题
	 * @param msg 提示信息
	 * @param content 当前窗口
	 * */
	public static void MsgBoxShowFinish(String title,String msg,final Activity content){
		AlertDialog.Builder builder = new AlertDialog.Builder(content);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				content.finish();
			}
		});
		builder.show();
	}
	/**
	 * 通用提示框,点击后执行规定的行为
	 * @param title 窗口标题
	 * @param msg 提示信息
	 * @param content 当前窗口
	 * */
	public static void MsgBoxShowAction(String title,String msg,final Activity content,DialogInterface.OnClickListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(content);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", listener);
		builder.show();
	}
	/**
	 * 通用提示框,点击后结束当前窗口并打开新窗口
	 * @param title 窗口标题
	 * @param msg 提示信息
	 * @param content 当前窗口
	 * @param OpenContent 选择打开的新窗口
	 * */
	public static void MsgBoxShowOpen(String title,String msg,final Activity content,final Class<?> OpenContent){
		AlertDialog.Builder builder = new AlertDialog.Builder(content);
		builder.setTitle(title);
		builder.setMessage(msg);
		// After finishing the current activity, the new one is started from WELDENOInstace.Context
		// rather than from the finished activity. A null class only closes.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				content.finish();
				if(OpenContent!=null){
					Intent info=new Intent(WELDENOInstace.Context,OpenContent);
					WELDENOInstace.Context.startActivity(info);
				}
			}
		});
		builder.show();
	}
	
	/**
	 * Opens the user center activity with the given code in the Action extra.
	 * WELDENOInstace.Context must already be set.
	 */
	public static void UserCenterActivity(int Action) {
		Intent info=new Intent(WELDENOInstace.Context,UserCenter.class);
		info.putExtra("Action", Action);
		WELDENOInstace.Context.startActivity(info);
	}
	
	
	/**
	 * Builds a new list on every call, so callers may change it freely. The five questions keep a
	 * fixed order.
	 */
	public static ArrayList<String> GetQuesList(){
		ArrayList<String> list=new ArrayList<String>();
		list.add("我的生日是？");
		list.add("我的高中班主任是？");
		list.add("我的妈妈叫？");
		list.add("我的名字叫？");
		list.add("我的初中班级？");
		return list;
	}
}
