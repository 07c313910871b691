package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP plumbing of the backend replacement: reads the parameters of a request (query string,
 * form-urlencoded body, or multipart body with its files) and writes the replies.
 */
final class HttpIO {

	/** 200 = ok. Refusals the app knows (util/CodeRespondUtils): */
	static final int OK = 200;
	static final int WRONG_ACCOUNT = 210; // 账号或密码错误
	static final int NO_ACCOUNT = 212; // 手机号码未注册
	static final int WRONG_PASSWORD = 411; // 密码错误
	static final int WRONG_ROOM_PASSWORD = 415; // 密码错误
	static final int BAD_PASSWORD = 416; // 新密码格式不正确
	static final int NAME_TAKEN = 420; // 用户名已被占用
	static final int BAD_CODE = 421; // 验证码错误或过期
	static final int FAILED = 500; // 连接失败
	static final int MOBILE_TAKEN = 601; // 手机号码已注册
	static final int BAD_MOBILE = 602; // 手机号码错误
	static final int TOO_OFTEN = 611; // 发送短信过于频繁
	/** Refusals the app has no text for (it shows nothing for them). */
	static final int BAD_REQUEST = 400;
	static final int NO_SESSION = 401;
	static final int UNPAID = 402;
	static final int FORBIDDEN = 403;
	static final int NOT_FOUND = 404;

	private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

	private HttpIO() {
	}

	/** One file of a multipart body. */
	static final class Upload {
		final String fileName;
		final String contentType;
		final byte[] data;

		Upload(String fileName, String contentType, byte[] data) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}
	}

	/** The parameters and files of one request, and the user its talsanorID + sessionID name. */
	static final class Req {
		final String path;
		final Map<String, String> params = new LinkedHashMap<String, String>();
		final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
		Store.User caller;

		Req(String path) {
			this.path = path;
		}

		/** The value, or null when absent, empty or the text "null" (what the app sends for a null). */
		String str(String name) {
			String v = params.get(name);
			return v == null || v.length() == 0 || "null".equals(v) ? null : v;
		}

		String str(String name, String def) {
			String v = str(name);
			return v == null ? def : v;
		}

		boolean has(String name) {
			return str(name) != null;
		}

		/** The value as a number; 0 when absent or not a number. */
		long lng(String name) {
			String v = str(name);
			if (v == null) {
				return 0;
			}
			try {
				return Long.parseLong(v.trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		int num(String name) {
			return (int) lng(name);
		}

		/** A position value; null when absent or not a number. */
		Double dbl(String name) {
			String v = str(name);
			if (v == null) {
				return null;
			}
			try {
				return Double.valueOf(v.trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}

		/** Page size: the count sent, 20 when none. */
		int count() {
			int c = num("count");
			return c <= 0 ? 20 : c;
		}

		Upload file(String name) {
			return files.get(name);
		}
	}

	/** Reads the query string and the body (form-urlencoded or multipart/form-data) of a request. */
	static Req read(HttpExchange ex) throws IOException {
		Req r = new Req(ex.getRequestURI().getPath());
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			parseForm(query, r.params);
		}
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0) {
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, boundary(type), r);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), r.params);
			}
		}
		return r;
	}

	static JSONObject ok() {
		JSONObject o = new JSONObject();
		o.put("code", OK);
		return o;
	}

	static JSONObject fail(int code) {
		JSONObject o = new JSONObject();
		o.put("code", code);
		return o;
	}

	static void json(HttpExchange ex, JSONObject body) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	static void text(HttpExchange ex, int status, String contentType, String body, Charset cs) throws IOException {
		send(ex, status, contentType, body.getBytes(cs));
	}

	static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		try {
			out.write(body);
		} finally {
			out.close();
		}
	}

	static void notFound(HttpExchange ex) throws IOException {
		text(ex, 404, "text/plain; charset=UTF-8", "not found: " + ex.getRequestURI().getPath(), StandardCharsets.UTF_8);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}

	/** a=1&b=%E4%BD%A0 (UTF-8 percent-encoding, + for blank); a later value of a name replaces an earlier one. */
	private static void parseForm(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String boundary(String contentType) {
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.startsWith("boundary=")) {
				String b = part.substring("boundary=".length());
				return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
			}
		}
		return "";
	}

	/** --boundary CRLF headers CRLF CRLF content CRLF ... --boundary-- */
	private static void parseMultipart(byte[] body, String boundary, Req r) {
		if (boundary.length() == 0) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		if (pos < 0) {
			return;
		}
		pos += delim.length;
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			if (body[pos] == '\r') {
				pos += 2;
			}
			int he = indexOf(body, headEnd, pos);
			if (he < 0) {
				return;
			}
			String headers = new String(body, pos, he - pos, StandardCharsets.UTF_8);
			int start = he + headEnd.length;
			int end = indexOf(body, next, start);
			if (end < 0) {
				return;
			}
			byte[] content = Arrays.copyOfRange(body, start, end);
			String name = null;
			String fileName = null;
			String type = "application/octet-stream";
			for (String line : headers.split("\r\n")) {
				String lower = line.toLowerCase();
				if (lower.startsWith("content-disposition:")) {
					Matcher m = NAME.matcher(line.substring(line.indexOf(':') + 1));
					if (m.find()) {
						name = m.group(1);
					}
					Matcher f = FILE_NAME.matcher(line);
					if (f.find()) {
						fileName = f.group(1);
					}
				} else if (lower.startsWith("content-type:")) {
					type = line.substring(line.indexOf(':') + 1).trim();
				}
			}
			if (name != null) {
				if (fileName != null) {
					r.files.put(name, new Upload(fileName, type, content));
				} else {
					r.params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = end + next.length;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
