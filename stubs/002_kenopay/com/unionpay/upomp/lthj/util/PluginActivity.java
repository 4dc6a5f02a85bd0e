// Stand-in for the UnionPay plug-in's pay screen: it reads the signed order xml and answers with the
// plug-in's xml of respCode and respDesc. It answers unpaid unless a test's own call has set it paid.
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

public class PluginActivity extends Activity {

	private static boolean paid = false;

	public static void setPaid(boolean paid) {
		PluginActivity.paid = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String order = new String(getIntent().getByteArrayExtra("xml"), StandardCharsets.UTF_8);
		int from = order.indexOf("<merchantOrderId>");
		int to = order.indexOf("</merchantOrderId>");
		boolean signed = "cmd_pay_plugin".equals(getIntent().getStringExtra("action_cmd")) && from >= 0 && to > from
				&& order.contains("<sign>");
		String code = !signed ? "9001" : paid ? "0000" : "9999";
		String desc = !signed ? "订单信息有误" : paid ? "支付成功" : "用户取消支付";
		String answer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp application=\"LanchPay.Rsp\">"
				+ (signed ? order.substring(from, to + 18) : "") + "<respCode>" + code + "</respCode><respDesc>"
				+ desc + "</respDesc></upomp>";
		setResult(RESULT_OK, new Intent().putExtra("xml", answer.getBytes(StandardCharsets.UTF_8)));
		finish();
	}
}
