/*
 * Sends payment requests and payment-result queries, each as one signed GET URL built from
 * BaseUrl, an endpoint, and the map from GetParamsTable plus call-specific fields. Order fields
 * come from a PayOrderEntity and the user from WELDENOInstace.uEntity, so the order calls need
 * that user to be set first. Bank-card calls add a BankInfoEntity's card details, while
 * SendSMSCode and PaySuccess take only an OrderNo and a code. Replies go straight to the caller's
 * HttpDataCallBack; none of these methods reads or keeps a result.
 */
package com.weldeno.biz.http;

import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.HttpUntilImpl;
import com.weldeno.entity.BankInfoEntity;
import com.weldeno.entity.PayOrderEntity;

import java.util.HashMap;

public class PayHttpBiz extends HttpBizBase {
	/**
	 * 卡 充值
	 * 
	 * @param Amt
	 *            卡充值金额
	 * @param CardNo
	 *            卡号
	 * @param CardPwd
	 *            卡密码
	 * @param FrpID
	 *            卡类型
	 * @param callBack
	 */
	public static void KaPay(PayOrderEntity entity, String Amt, String CardNo,
			String CardPwd, String FrpID, final HttpDataCallBack callBack) {
		// Amt is the card's own amount, sent as CardAmt, separate from the order's Money and
		// PMoney.
		String URL = BaseUrl + "CardPay.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		parms.put("PUserID", String.valueOf(WELDENOInstace.uEntity.UserID));
		parms.put("PUserName", WELDENOInstace.uEntity.UserName);
		parms.put("OutOrderNo", entity.OutPayNo);
		parms.put("ServerNo", entity.ServerNo);
		// PayType comes from the order here, unlike DebitPay and CreditPay, which send fixed
		// codes.
		parms.put("PayType", String.valueOf(entity.PayType));
		parms.put("Money", String.valueOf(entity.getMoney()));
		parms.put("PMoney", String.valueOf(entity.getPMoney()));
		parms.put("CardAmt", Amt);
		parms.put("CardNo", CardNo);
		parms.put("CardPWD", CardPwd);
		parms.put("FrpID", FrpID);

		// GetParams must run after every put, since it signs only what the map holds at that
		// moment.
		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * CH币 支付
	 * 
	 * @param entity
	 * @param callBack
	 */
	public static void CHMoneyPay(PayOrderEntity entity,
			final HttpDataCallBack callBack) {
		String URL = BaseUrl + "PayByCHB.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		parms.put("PUserID", String.valueOf(WELDENOInstace.uEntity.UserID));
		parms.put("PUserName", WELDENOInstace.uEntity.UserName);
		parms.put("OutOrderNo", entity.OutPayNo);
		parms.put("ServerNo", entity.ServerNo);
		parms.put("PayType",
				String.valueOf(entity.PayType));
		parms.put("Money", String.valueOf(entity.getMoney()));
		parms.put("PMoney", String.valueOf(entity.getPMoney()));
		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * 借记卡 支付
	 * 
	 * @param entity
	 * @param callBack
	 */
	public static void DebitPay(BankInfoEntity entity, PayOrderEntity pentity,
			final HttpDataCallBack callBack) {
		String URL = BaseUrl + "DebitPay.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		parms.put("PUserID", String.valueOf(WELDENOInstace.uEntity.UserID));
		parms.put("PUserName", WELDENOInstace.uEntity.UserName);
		// OrderNo is sent only when the order already carries one; otherwise the key is left out
		// of both the query and the Sign.
		if (pentity.OrderNo != null)
			parms.put("OrderNo", String.valueOf(pentity.OrderNo));
		parms.put("OutOrderNo", pentity.OutPayNo);
		parms.put("ServerNo", pentity.ServerNo);
		// Fixed code 5 for debit; GetPayResult sends any code other than 2 and 17 to 19 to
		// QueryOrder, so this order is queried there.
		parms.put("PayType",
				"5");
		parms.put("Money", String.valueOf(pentity.getMoney()));
		parms.put("PMoney", String.valueOf(pentity.getPMoney()));

		parms.put("CardNo", entity.BankNo);
		parms.put("Phone", entity.Phone);
		parms.put("idcard", entity.IDCode);
		parms.put("owner", entity.RealName);
		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * 信用卡 支付
	 * 
	 * @param entity
	 * @param pentity
	 * @param callBack
	 */
	public static void CreditPay(BankInfoEntity entity, PayOrderEntity pentity,
			final HttpDataCallBack callBack) {
		String URL = BaseUrl + "CreditPay.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		parms.put("PUserID", String.valueOf(WELDENOInstace.uEntity.UserID));
		parms.put("PUserName", WELDENOInstace.uEntity.UserName);
		if (pentity.OrderNo != null)
			parms.put("OrderNo", pentity.OrderNo);
		parms.put("OutOrderNo", pentity.OutPayNo);
		parms.put("ServerNo", pentity.ServerNo);
		// Fixed code 4 for credit, which GetPayResult likewise routes to the bank query.
		parms.put("PayType",
				"4");
		parms.put("Money", String.valueOf(pentity.getMoney()));
		parms.put("PMoney", String.valueOf(pentity.getPMoney()));

		parms.put("CardNo", entity.BankNo);
		parms.put("Cvv2", entity.CVV2);
		// Card validity and CVV2 are passed as the entity holds them; no formatting is done here.
		parms.put("Validthru", entity.ValiDate);
		parms.put("Phone", entity.Phone);
		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * 获取短信 验证码
	 * 
	 * @param OrderNo
	 * @param callBack
	 */
	public static void SendSMSCode(String OrderNo,
			final HttpDataCallBack callBack) {
		String URL = BaseUrl + "SendCode.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		// Only the order number is added; the user identity comes solely from the base fields.
		parms.put("OrderNo", OrderNo);

		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * 快捷提交
	 * 
	 * @param OrderNo
	 * @param ValiCode
	 * @param callBack
	 */
	public static void PaySuccess(String OrderNo, String ValiCode,
			final HttpDataCallBack callBack) {
		String URL = BaseUrl + "PaySuccess.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		parms.put("OrderNo", OrderNo);
		// The code the user typed travels as MessageCode alongside the same OrderNo.
		parms.put("MessageCode", ValiCode);

		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * 获取银行卡 基本信息
	 * 
	 * @param BankNo
	 * @param callBack
	 */
	public static void GetBankInfo(String BankNo, HttpDataCallBack callBack) {
		String URL = BaseUrl + "BankInfo.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		// Sent as CardNo, the same key the payment calls use for the card number.
		parms.put("CardNo", BankNo);

		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * 获取支付结果 （根据支付方式 调用不同接口）
	 * 
	 * @param OrderNo
	 * @param PayType
	 * @param callBack
	 */
	public static void GetPayResult(String OrderNo, int PayType,
			HttpDataCallBack callBack) {
		// Example: PayType 2 goes to AliQueryOrder, 17, 18 or 19 to CardQueryOrder, and anything
		// else, such as 4, 5 or 20, to QueryOrder.
		if (PayType == 2) {
			GetAliPayResult(OrderNo, callBack);
		} else if (PayType > 16 && PayType < 20) {
			GetKaPayResult(OrderNo, callBack);
		} else {
			GetBankPayResult(OrderNo, callBack);
		}
	}

	/**
	 * 获取银行卡支付结果
	 * 
	 * @param OrderNo
	 * @param callBack
	 */
	public static void GetBankPayResult(String OrderNo,
			final HttpDataCallBack callBack) {
		String URL = BaseUrl + "QueryOrder.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		parms.put("OrderNo", OrderNo);

		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * 获取支付宝支付结果
	 * 
	 * @param OrderNo
	 * @param callBack
	 */
	private static void GetAliPayResult(String OrderNo,
			HttpDataCallBack callBack) {
		// Private, so this query is reached only through GetPayResult with PayType 2.
		String URL = BaseUrl + "AliQueryOrder.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		parms.put("OrderNo", OrderNo);

		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * 获取卡 充值 结果
	 * 
	 * @param OrderNo
	 * @param callBack
	 */
	public static void GetKaPayResult(String OrderNo,
			final HttpDataCallBack callBack) {
		// Public as well, so card results can be queried directly without going through
		// GetPayResult.
		String URL = BaseUrl + "CardQueryOrder.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		parms.put("OrderNo", OrderNo);

		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}
}
