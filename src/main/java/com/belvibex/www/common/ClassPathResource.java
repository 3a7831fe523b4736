/*
 * Tells whether a string is an 11-digit mobile number as the pattern defines it; null returns
 * false rather than throwing.
 */
package com.belvibex.www.common;

import java.util.regex.Pattern;

public class ClassPathResource {
	// 大陆手机号：1开头，第二位3-9，共11位
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}
}
