package com.lanbevex.lylx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The engine's activity base: the engine calls its public methods, the channel shells override them.
 */
public class CommonBaseActivity extends UnityPlayerActivity
{
	public interface OnSureExitListener
	{
		void onSureExit();
	}

	/** called when the player confirms the shell's own exit, before the activity finishes */
	protected OnSureExitListener exitListener;

	public void Init()
	{
		Print("Init");
	}

	public void Login()
	{
	}

	public void Pay(String data)
	{
	}

	public void ShowCenter()
	{
	}

	/** the shell's own exit: asks the player, then runs exitListener and finishes */
	public void Exit()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				new AlertDialog.Builder(CommonBaseActivity.this)
					.setTitle("退出游戏")
					.setMessage("确定要退出游戏吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (exitListener != null)
							{
								exitListener.onSureExit();
							}
							finish();
						}
					})
					.setNegativeButton("取消", null)
					.show();
			}
		});
	}

	protected void setClipboard(String text)
	{
	}

	public void Print(String msg)
	{
		Log.i("lylx", msg);
	}
}
