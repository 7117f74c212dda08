/*
 * Holds one user's account and login state as public fields; most strings start as empty text,
 * while UserName and PassWord stay null unless set.
 */
package com.weldeno.entity;

import com.weldeno.core.CommonUntilImpl;

public class UserInfoEntity {
	public long UserID;

	public String UserName;

	public String PassWord;

	public String Mobile = "";

	public String QQ = "";

	public String Email = "";

	public String RealName = "";

	public String IDNum = "";

	public String Money = "0";

	public String ServerNo = "";

	public String RoleName = "";

	public String Token = "";
	
	public String QuesType = "";

	public String LoginDate = "";

	public boolean LoginState = false;

	public boolean pwdModifyFlag = false;

	public float getMoney() {
		float floatmoney=0f;
		try{
			// Money holds Base64 text, which is decoded and parsed as a float; any failure along
			// the way yields 0.
			floatmoney=Float.valueOf(CommonUntilImpl.DeBase64(this.Money));
		}catch(Exception e){}
		return floatmoney;
	}
	
	public UserInfoEntity() {
		
	}
	
	/**
	 * Sets only the login fields; contact, role and balance fields keep their defaults.
	 */
	public UserInfoEntity(long _UserID, String _UserName, String _PassWord, String _Token, String _LoginDate,
			boolean _LoginState, boolean _pwdModifyFlag) {
		super();
		this.UserID = _UserID;
		this.UserName = _UserName;
		this.PassWord = _PassWord;
		this.Token = _Token;
		this.LoginDate = _LoginDate;
		this.LoginState = _LoginState;
		this.pwdModifyFlag = _pwdModifyFlag;
	}
}
