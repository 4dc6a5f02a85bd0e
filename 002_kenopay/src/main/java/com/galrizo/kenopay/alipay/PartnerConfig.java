/*
 * Holds the payment plugin's package file name as a single string constant.
 */
package com.galrizo.kenopay.alipay;

public class PartnerConfig {

    /**
     * 支付插件名称
     */
    public final static String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
}
