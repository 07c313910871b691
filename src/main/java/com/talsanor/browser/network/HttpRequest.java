/*
 * Small builder for a GET: get stores the address, setEncoder picks the charset, and getResponse
 * fetches with 10-second timeouts, accepts only status 200 and decodes the whole body with that
 * charset.
 */
package com.talsanor.browser.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 GET 请求，按给定的字符集解码返回内容。
 */
public class HttpRequest {

	private final String url;
	private String encoder = "UTF-8";

	private HttpRequest(String url) {
		this.url = url;
	}

	public static HttpRequest get(String url) {
		return new HttpRequest(url);
	}

	/**
	 * Returns this so calls chain, as in get(url).setEncoder("GBK").getResponse().
	 */
	public HttpRequest setEncoder(String charset) {
		this.encoder = charset;
		return this;
	}

	public String getResponse() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			return HttpAsyncNetRunner.read(conn.getInputStream(), encoder);
		} finally {
			conn.disconnect();
		}
	}
}
