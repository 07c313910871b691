package backend;

import static backend.HttpIO.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.talsanor.browser.config.ServerHost;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stands in for the app's own backend, which can't be had here: the numbered requests posted to
 * ServerHost.SERVER_URL (http://app.sample-host.example/app, requestType + the basic parameters of
 * Const.getBasicParameters), the JS-SDK actions at ServerHost.SERVER_JSSDK
 * (http://api.sample-host.example/oauth2/api/app and .../authorize), the update check at
 * ServerHost.CHECK_VERSOIN_API (/android.jsp, XML), and the search suggestions that SearchActivity
 * GETs from ServerHost.SEARCH_URL (suggestion.baidu.com/su, GBK). It also serves the images,
 * uploads and pages its data names.
 * <p>
 * A small working server on the JDK's com.sun.net.httpserver, port 80 of the address that the app's
 * host name resolves to; the JVM's
 * hosts file stubs/hosts (-Djdk.net.hosts.file=stubs/hosts) points the app's host names here. Its
 * data lives in memory only: it starts from stubs/backend/seed.json (read relative to the working
 * directory, the project root) and keeps what requests store until the JVM ends or reset().
 * <p>
 * Replies are JSON in the shape of the app's response classes: code 200 = ok; refusals use the
 * codes util/CodeRespondUtils knows (210, 212, 411, 415, 416, 420, 421, 500, 601, 602, 611), and
 * 400 bad request, 401 no valid session, 402 unpaid, 403 not the owner, 404 not found where the
 * app has no code.
 */
public final class BackendServer {

	private static final String SEED = "stubs/backend/seed.json";
	private static final String IMAGES = "stubs/backend/img";

	private static BackendServer running;

	private final HttpServer server;
	private final ExecutorService executor;
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private Store store;
	private AccountHandlers accounts;
	private GameHandlers games;
	private AlbumHandlers collections;
	private RoomHandlers rooms;
	private MiscHandlers misc;

	private BackendServer() throws IOException {
		load();
		File[] files = new File(IMAGES).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			images.put(files[i].getName(), Files.readAllBytes(files[i].toPath()));
		}
		// 监听应用的主机名所指的地址（由 hosts 文件的设置指向本机），端口 80：应用的地址里没有端口
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(new URL(ServerHost.SERVER).getHost()), 80), 0);
		server.createContext("/app", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				api(ex);
			}
		});
		server.createContext("/oauth2/api/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				sdk(ex);
			}
		});
		server.createContext("/android.jsp", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Req r = read(ex);
				String xml;
				synchronized (BackendServer.this) {
					xml = misc.updateXml(r);
				}
				text(ex, 200, "text/xml; charset=UTF-8", xml, StandardCharsets.UTF_8);
			}
		});
		server.createContext("/su", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Req r = read(ex);
				String body;
				synchronized (BackendServer.this) {
					body = misc.suggestions(r);
				}
				text(ex, 200, "text/javascript; charset=GBK", body, Charset.forName("GBK"));
			}
		});
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				files(ex);
			}
		});
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable task) {
				Thread t = new Thread(task, "backend-http");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.start();
	}

	/** (Re)reads the seed and starts the data over. */
	private synchronized void load() throws IOException {
		File seed = new File(SEED);
		if (!seed.isFile()) {
			throw new IOException("seed file not found: " + seed.getAbsolutePath() + " (run from the project root)");
		}
		store = new Store(JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
		accounts = new AccountHandlers(store);
		games = new GameHandlers(store);
		collections = new AlbumHandlers(store);
		rooms = new RoomHandlers(store);
		misc = new MiscHandlers(store);
	}

	/** Starts the server once per JVM and returns it; later calls return the running one. */
	public static synchronized BackendServer start() {
		if (running == null) {
			try {
				running = new BackendServer();
			} catch (IOException e) {
				throw new IllegalStateException("backend replacement could not start: " + e.getMessage(), e);
			}
		}
		return running;
	}

	/** Stops the server; a later start() begins again from the seed. */
	public void stop() {
		synchronized (BackendServer.class) {
			server.stop(0);
			executor.shutdownNow();
			if (running == this) {
				running = null;
			}
		}
	}

	/** Test hook: the running server's data starts over from the seed. */
	public static void reset() {
		BackendServer s = start();
		try {
			s.load();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Test hook: the verification code last issued (1010) for a phone number, null when none.
	 * No SMS can be sent here; the code is also written to standard output.
	 */
	public static String lastCode(String mobile) {
		BackendServer s = start();
		synchronized (s) {
			Store.Code c = s.store.codes.get(mobile);
			return c == null ? null : c.code;
		}
	}

	/** Runs the server alone (from the project root) until the process is stopped. */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("[backend] listening on " + running.server.getAddress());
		Thread.currentThread().join();
	}

	/** /app: requestType picks the handler; talsanorID + sessionID pick the caller. */
	private void api(HttpExchange ex) throws IOException {
		JSONObject out;
		String code = "";
		try {
			Req r = read(ex);
			code = r.str("requestType", "");
			synchronized (this) {
				r.caller = store.caller(r.str("talsanorID"), r.str("sessionID"));
				out = accounts.handle(code, r);
				if (out == null) {
					out = games.handle(code, r);
				}
				if (out == null) {
					out = collections.handle(code, r);
				}
				if (out == null) {
					out = rooms.handle(code, r);
				}
				if (out == null) {
					out = misc.handle(code, r);
				}
			}
			if (out == null) {
				out = fail(NOT_FOUND);
				out.put("msg", "unknown requestType " + code);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = fail(FAILED);
		}
		out.put("serverDt", System.currentTimeMillis());
		if (Boolean.getBoolean("backend.log")) {
			System.out.println("[backend] " + code + " -> " + out.getIntValue("code"));
		}
		json(ex, out);
	}

	/** /oauth2/api/{app|authorize}. */
	private void sdk(HttpExchange ex) throws IOException {
		String action = ex.getRequestURI().getPath().substring("/oauth2/api/".length());
		JSONObject out;
		try {
			Req r = read(ex);
			synchronized (this) {
				out = "app".equals(action) ? misc.sdkApp(r) : "authorize".equals(action) ? misc.sdkAuthorize(r) : null;
			}
			if (out == null) {
				out = fail(NOT_FOUND);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = fail(FAILED);
		}
		json(ex, out);
	}

	/**
	 * Images (/img/), uploads (/upload/), the start page zip, the update package (the seed's
	 * downloadUrl) and the pages the data links to.
	 */
	private void files(HttpExchange ex) throws IOException {
		Req r = read(ex);
		String path = r.path;
		if (path.startsWith("/img/")) {
			byte[] data = images.get(path.substring("/img/".length()));
			if (data != null) {
				send(ex, 200, "image/png", data);
				return;
			}
		} else if (path.startsWith("/upload/")) {
			Store.Stored f;
			synchronized (this) {
				f = store.uploads.get(path.substring(1));
			}
			if (f != null) {
				send(ex, 200, f.contentType, f.data);
				return;
			}
		} else if ("/startpage.zip".equals(path)) {
			byte[] zip;
			synchronized (this) {
				zip = misc.startPageZip();
			}
			send(ex, 200, "application/zip", zip);
			return;
		} else {
			byte[] apk;
			synchronized (this) {
				apk = misc.updatePackage(path);
			}
			if (apk != null) {
				send(ex, 200, "application/vnd.android.package-archive", apk);
				return;
			}
			String page;
			synchronized (this) {
				page = misc.page(r);
			}
			if (page != null) {
				text(ex, 200, "text/html; charset=UTF-8", page, StandardCharsets.UTF_8);
				return;
			}
		}
		notFound(ex);
	}
}
