/*
 * Holds request codes counted up from a zero base, so RQF_PAY is 1 and RQF_INSTALL_CHECK is 2.
 */
package com.galrizo.kenopay.alipay;

/**
 * 一些常数,请记住!
 * 
 */
public final class AlixId {

	// 存根ID
	public final static int BASE_ID = 0;

	public static final int RQF_PAY = BASE_ID + 1;

	// 安全插件安装检验
	public final static int RQF_INSTALL_CHECK = BASE_ID + 2;

}
