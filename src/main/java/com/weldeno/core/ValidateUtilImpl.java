/*
 * Static checks for form input. Each match method returns false for null or empty text, and
 * otherwise requires the whole string to match its pattern. The pattern is compiled again on each
 * call. singleton lazily creates one instance, although every check is static.
 */
package com.weldeno.core;

import java.util.regex.Pattern;

/**
 * 对录入的信息进行验证
 * 
 */
public class ValidateUtilImpl {
	// 正则表达式
	public static final String REGEXP_ACCOUNT = "^[a-zA-Z0-9_]{5,12}$";
	/**
	 * \S together with \s covers every character, so this accepts any 5 to 16 characters, spaces
	 * included.
	 */
	public static final String REGEXP_PASSWORD = "^[\\S\\s]{5,16}$";
	/**
	 * The local part is alphanumeric runs, each optionally followed by one '-', '|' or '.'. The
	 * domain is labels with single inner hyphens, ending in two or more letters. For example,
	 * "a.b@x-y.com" matches.
	 */
	public static final String REGEXP_EMAIL = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
	/**
	 * This is a 3-digit prefix plus 8 digits, 11 in total. The first branch, 1[0-9][0-9], already
	 * accepts any prefix starting with 1.
	 */
	public static final String REGEXP_MOBILE_PHONE = "^(1[0-9][0-9]|147|15[012356789]|18[0125-9])\\d{8}$";
	/**
	 * Five or more digits, with no leading zero.
	 */
	public static final String REGEXP_QQ = "^[1-9][0-9]{4,}$";
	/**
	 * Accepts 15 digits, 18 digits, or 17 digits followed by a digit, X or x.
	 */
	public static final String REGEXP_ID_CARD = "^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$";
	public static final String REGEXP_BANK_CARD = "^[0-9]{16,19}$";
	/**
	 * There are no anchors here, but matches() still requires the full string, so exactly 6
	 * digits.
	 */
	public static final String REGEXP_SMS_CODE = "[0-9]{6}";
	public static final String REGEXP_CHECK_CODE = "[0-9]{3}";
	public static final String REGEXP_VALIDATE_CARD_TIME = "[0-9]{4}";
	public static final String REGEXP_CHINESE_NAME = "[\u4e00-\u9fa5]{2,4}";
	/**
	 * Under matches(), this is either 1 to 5 CJK characters or 1 to 10 ASCII letters or digits.
	 */
	public static final String REGEXP_SECRET_QUESTION = "^(([\u4e00-\u9fa5]{1,5}))|[a-zA-Z0-9]{1,10}";

	public static ValidateUtilImpl singleton() {
		if (instance == null) {
			instance = new ValidateUtilImpl();
		}
		return instance;
	}

	private static ValidateUtilImpl instance;

	private ValidateUtilImpl() {
	}
	
	/**
	 * Only null or a zero-length toString counts as empty, so " " is not empty.
	 */
	public static boolean isEmpty(Object str) {
		if (str == null || str.toString().length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean matchAccount(String str) {
		// Letters, digits and underscore only, 5 to 12 of them.
		return isEmpty(str) ? false : Pattern.compile(REGEXP_ACCOUNT).matcher(str).matches();
	}

	public static boolean matchPWD(String str) {
		return isEmpty(str) ? false : Pattern.compile(REGEXP_PASSWORD).matcher(str).matches();
	}

	public static boolean matchSecretQuestion(String str) {
		return isEmpty(str) ? false : Pattern.compile(REGEXP_SECRET_QUESTION).matcher(str).matches();
	}

	public static boolean matchMobilePhone(String str) {
		return isEmpty(str) ? false : Pattern.compile(REGEXP_MOBILE_PHONE).matcher(str).matches();
	}

	public static boolean matchEmail(String str) {
		return isEmpty(str) ? false : Pattern.compile(REGEXP_EMAIL).matcher(str).matches();
	}

	public static boolean matchQQ(String str) {
		return isEmpty(str) ? false : Pattern.compile(REGEXP_QQ).matcher(str).matches();
	}

	public static boolean matchIdCard(String str) {
		return isEmpty(str) ? false : Pattern.compile(REGEXP_ID_CARD).matcher(str).matches();
	}

	public static boolean matchBankCard(String str) {
		return isEmpty(str) ? false : Pattern.compile(REGEXP_BANK_CARD).matcher(str).matches();
	}

	public static boolean matchSMSCode(String str) {
		return isEmpty(str) ? false : Pattern.compile(REGEXP_SMS_CODE).matcher(str).matches();
	}

	public static boolean matchValidateCardTime(String str) {
		return isEmpty(str) ? false : Pattern.compile(REGEXP_VALIDATE_CARD_TIME).matcher(str).matches();
	}

	public static boolean matchCheckCode(String str) {
		return isEmpty(str) ? false : Pattern.compile(REGEXP_CHECK_CODE).matcher(str).matches();
	}

	public static boolean matchChineseName(String str) {
		return isEmpty(str) ? false : Pattern.compile(REGEXP_CHINESE_NAME).matcher(str).matches();
	}
}
