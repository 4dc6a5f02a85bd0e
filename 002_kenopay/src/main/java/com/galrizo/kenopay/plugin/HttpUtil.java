/*
 * Holds a blocking form POST and a host-name lookup. Both wait on the network, so neither should
 * run on the UI thread.
 */
package com.galrizo.kenopay.plugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;

public class HttpUtil {

	/**
	 * Posts the parameters as a form and returns the answer's body; an answer other than 200 is an
	 * IOException.
	 */
	public static String postRequest(String url, Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Builds key=value pairs joined by '&', each side URL-encoded as UTF-8, in the map's
			// iteration order. A null value is sent empty, so userId u3 and note null give
			// userId=u3&note=.
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting and reading each fail with an exception after 10 seconds.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// A non-200 code throws before the body is read; the finally block still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("服务器错误 " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until read returns -1, then decodes the whole body as UTF-8 at once, so
			// multi-byte characters split across buffer reads stay intact.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	public static String getIPAddress(String domain) throws UnknownHostException {
		// Resolves the name and returns the address as text; an unknown host throws
		// UnknownHostException.
		return InetAddress.getByName(domain).getHostAddress();
	}
}
