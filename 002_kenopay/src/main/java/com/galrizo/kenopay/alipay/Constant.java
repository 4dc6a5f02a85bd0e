package com.galrizo.kenopay.alipay;

/**
 * 一些常数,请记住!
 * 
 */
public class Constant {

	/**
	 * 服务器 url
	 */
	public final static String server_url = "https://msp.alipay.com/x.htm";

}
