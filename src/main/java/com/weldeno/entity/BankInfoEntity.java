/*
 * Plain holder of bank card and cardholder details for a payment, all kept as public String
 * fields.
 */
package com.weldeno.entity;

public class BankInfoEntity {
	public String BankName;

	public String BankNo;

	public String BankType;

	public String Phone;

	public String OrderNo;

	public String IDCode;

	public String CVV2;

	public String RealName;

	public String ValiDate;

	public String IDType;

	public String isValid;

}
