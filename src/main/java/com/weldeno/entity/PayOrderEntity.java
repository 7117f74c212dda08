/*
 * Holds one payment order; GetNowSign signs it as the MD5 of OutPayNo, UserID, ServerNo, Money,
 * PMoney and PayTime joined with the AppKey from WELDENOInstace.sEntity, and getMoney and
 * getPMoney turn the Base64-held amounts into int.
 */
package com.weldeno.entity;

import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.CommonUntilImpl;

public class PayOrderEntity {
	public String OutPayNo;

	public long UserID;

	public String MName;

	public String ServerNo;

	public String Money;

	public String PMoney;

	public String PayTime;

	public String Status;

	public String OrderNo;

	public String Sign;

	public int PayType;

	public String GetNowSign() {
		String OrderSign = String.valueOf(this.OutPayNo) + this.UserID + this.ServerNo
				+ this.Money + this.PMoney + this.PayTime + WELDENOInstace.sEntity.AppKey;
		return CommonUntilImpl.GetMD5Code(OrderSign);
	}

	public int getMoney() {
		int intmoney=0;
		try{
		// Any failure, such as decoded text that is not an integer, is swallowed and yields 0.
		intmoney=Integer.valueOf(CommonUntilImpl.DeBase64(this.Money));
		}catch (Exception e) {}
		return intmoney;
	}

	public int getPMoney() {
		int intpmoney=0;
		try{
		intpmoney=Integer.valueOf(CommonUntilImpl.DeBase64(this.PMoney));
		}catch (Exception e) {}
		return intpmoney;
	}

}
