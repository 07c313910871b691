/*
 * Runs one HTTP exchange per call on a new thread: requestAsync starts the thread; request opens
 * the connection, writes a POST body in multipart or form encoding, checks the status and reads
 * the reply; the listener then gets the body text or an exception. Replies are read fully into
 * memory, and read is also used by HttpRequest with other charsets.
 */
package com.talsanor.browser.network;

import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.exception.ILoveGameHttpException;
import com.talsanor.browser.util.Logs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 在工作线程上发送请求，把结果交给 RequestListener。
 * 参数里有 File 时按 multipart 上传，否则按表单提交。
 * 状态码不是 200 → ILoveGameHttpException；网络异常 → ILoveGameException。
 */
public class HttpAsyncNetRunner {

	private static final String CHARSET = "UTF-8";
	private static final int TIMEOUT = 30 * 1000;

	/**
	 * Returns at once and calls the listener on the new thread, not the caller's. An
	 * ILoveGameException from request reaches the listener unchanged; any other IOException is
	 * wrapped in one first.
	 */
	public static void requestAsync(final String url, final ILoveGameParameters params,
			final String method, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				String response;
				try {
					response = request(url, params, method);
				} catch (ILoveGameException e) {
					listener.onILoveGameException(e);
					return;
				} catch (IOException e) {
					listener.onILoveGameException(new ILoveGameException(e));
					return;
				}
				listener.onComplete(response);
			}
		}.start();
	}

	private static String request(String url, ILoveGameParameters params, String method) throws IOException {
		// Logs only the requestType parameter; with no params the suffix is empty, and with params
		// lacking that key it prints null.
		Logs.i("request", url + " " + (params == null ? "" : String.valueOf(params.get("requestType"))));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			// Only POST writes a body; for any other method params are logged but never sent.
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				if (hasFile(params)) {
					// The current time in milliseconds makes the boundary unlikely to appear
					// inside the uploaded bytes.
					String boundary = "----ILoveGame" + System.currentTimeMillis();
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					writeMultipart(conn.getOutputStream(), params, boundary);
				} else {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
					OutputStream out = conn.getOutputStream();
					out.write(encodeForm(params).getBytes(CHARSET));
					out.close();
				}
			}
			int status = conn.getResponseCode();
			// Only exactly 200 succeeds; a 201 or 204 is thrown as an HTTP error carrying that
			// code.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new ILoveGameHttpException("HTTP " + status + " " + conn.getResponseMessage(), status);
			}
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * True as soon as any value is a File, which switches the whole request to multipart; false
	 * for null params.
	 */
	private static boolean hasFile(ILoveGameParameters params) {
		if (params != null) {
			for (Object value : params.values()) {
				if (value instanceof File) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Joins non-null entries in insertion order as key=value pairs; for example {a:1, b:null, c:"x
	 * y"} becomes a=1&c=x+y, since URLEncoder turns spaces into plus signs. Null params give an
	 * empty body.
	 */
	private static String encodeForm(ILoveGameParameters params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), CHARSET));
			}
		}
		return sb.toString();
	}

	/**
	 * Only reached when hasFile found a File, so params is never null here.
	 */
	private static void writeMultipart(OutputStream os, ILoveGameParameters params, String boundary) throws IOException {
		DataOutputStream out = new DataOutputStream(os);
		for (Map.Entry<String, Object> e : params.entrySet()) {
			Object value = e.getValue();
			if (value == null) {
				continue;
			}
			out.write(("--" + boundary + "\r\n").getBytes(CHARSET));
			if (value instanceof File) {
				File file = (File) value;
				out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
			} else {
				out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n").getBytes(CHARSET));
				out.write(String.valueOf(value).getBytes(CHARSET));
			}
			// Each part ends with CRLF before the next boundary line, and the closing boundary
			// adds two dashes; closing the wrapper also closes the connection's output stream.
			out.write("\r\n".getBytes(CHARSET));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		out.close();
	}

	static String read(InputStream in) throws IOException {
		return read(in, CHARSET);
	}

	/**
	 * Buffers the whole stream before decoding, so multi-byte characters split across chunks still
	 * decode correctly; the stream is closed even when a read fails.
	 */
	static String read(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return bos.toString(charset);
	}
}
