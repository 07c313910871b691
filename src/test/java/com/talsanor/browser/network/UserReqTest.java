package com.talsanor.browser.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.exception.ILoveGameHttpException;
import com.talsanor.browser.network.impl.UserReq;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * UserReq → BaseNetworkReq → Http → HttpAsyncNetRunner against a server on this machine
 * (the app's host name reaches it through stubs/hosts).
 */
@RunWith(RobolectricTestRunner.class)
public class UserReqTest {

	private HttpServer server;
	/**
	 * Written on the server's handler thread and read on the test thread once the callback has
	 * fired, hence volatile.
	 */
	private volatile String requestBody;
	private volatile String contentType;
	/**
	 * These defaults give a 200 reply with an empty body; a test overrides them before sending its
	 * request so that the handler picks them up.
	 */
	private volatile int status = 200;
	private volatile String reply = "";

	@Before
	public void startServer() throws IOException {
		// the backend replacement, when another test class left it running, gives way to this test's server
		BackendServer.start().stop();
		// Port 80 on the loopback address must be free, which is why a running backend replacement
		// is stopped first; if the port is taken, create throws.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/app", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				// The body is read in full before any reply goes out, so requestBody is already
				// set when the client sees the response and fires its callback.
				requestBody = readAll(exchange.getRequestBody());
				byte[] bytes = reply.getBytes("UTF-8");
				// The length is the byte count of the UTF-8 reply, not its character count; a
				// length of 0, as with the default empty reply, makes the server send a chunked
				// body instead of a fixed one.
				exchange.sendResponseHeaders(status, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		// The field is null when unreachableHostReachesOnException has already stopped the server.
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void parsedReplyReachesDone() throws Exception {
		reply = "{\"code\":200,\"user\":{\"talsanorID\":7,\"nickName\":\"小明\"}}";
		Result result = new Result();
		UserReq.getUserInfo(7, result);
		result.await();

		assertNull(result.error);
		assertEquals(200, result.resp.getCode());
		assertEquals("小明", result.resp.getUser().getNickName());
		// The form body arrives URL-encoded, so it is decoded before it is searched for plain
		// key=value pairs.
		String form = URLDecoder.decode(requestBody, "UTF-8");
		assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
		assertTrue(form, form.contains("requestType=1014"));
		assertTrue(form, form.contains("userID=7"));
	}

	@Test
	public void fileIsUploadedAsMultipart() throws Exception {
		File file = File.createTempFile("cover", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write("JPEGDATA".getBytes("UTF-8"));
		out.close();
		reply = "{\"code\":200,\"path\":\"http://img/cover.jpg\"}";
		Result result = new Result();
		UserReq.uploadFile(file.getPath(), "cover.jpg", result);
		result.await();

		assertEquals("http://img/cover.jpg", result.resp.getPath());
		assertTrue(contentType.startsWith("multipart/form-data; boundary="));
		// The part's filename is the temp file's own name, not the "cover.jpg" passed to
		// uploadFile.
		assertTrue(requestBody.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
		assertTrue(requestBody.contains("JPEGDATA"));
		// Plain form fields travel as their own parts, with the value after the blank CRLF line
		// that ends the part's headers.
		assertTrue(requestBody.contains("name=\"requestType\"\r\n\r\n1025"));
	}

	@Test
	public void httpErrorReachesOnExceptionWithItsStatus() throws Exception {
		// A 500 status with a body that is not JSON must reach onException as an
		// ILoveGameHttpException carrying that status, and done must not run.
		status = 500;
		reply = "server error";
		Result result = new Result();
		UserReq.getUserInfo(7, result);
		result.await();

		assertNull(result.resp);
		assertTrue(result.error instanceof ILoveGameHttpException);
		assertEquals(500, ((ILoveGameHttpException) result.error).getStatusCode());
	}

	@Test
	public void unreachableHostReachesOnException() throws Exception {
		// With nothing listening, the connection fails before any HTTP status exists, so the error
		// is a plain ILoveGameException.
		server.stop(0);
		server = null;
		Result result = new Result();
		UserReq.getUserInfo(7, result);
		result.await();

		assertNull(result.resp);
		assertTrue(result.error instanceof ILoveGameException);
		assertTrue(!(result.error instanceof ILoveGameHttpException));
	}

	/**
	 * Reads until read returns -1 and decodes the collected bytes as UTF-8, so the multibyte text
	 * survives even when it is split across 4096-byte reads.
	 */
	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toString("UTF-8");
	}

	/**
	 * A one-shot latch that either callback releases. The latch's countDown and await order the
	 * plain field writes before the test reads them.
	 */
	private static class Result extends RequestCallback<UserResp> {
		final CountDownLatch latch = new CountDownLatch(1);
		UserResp resp;
		ILoveGameException error;

		@Override
		public void done(UserResp t) {
			resp = t;
			latch.countDown();
		}

		@Override
		public void onException(ILoveGameException e) {
			error = e;
			latch.countDown();
		}

		void await() throws InterruptedException {
			// The 20-second bound makes a lost callback fail with "no callback" instead of hanging
			// the run.
			assertTrue("no callback", latch.await(20, TimeUnit.SECONDS));
		}
	}
}
