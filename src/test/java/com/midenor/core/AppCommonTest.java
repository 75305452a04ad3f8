/*
 * Tests AppCommon's start-up state, its HTTP helpers and CrashHandlerSystem against a local
 * com.sun.net.httpserver server that is created before each test and stopped after it. The server
 * echoes the request method and body with status 201. The callback puts "status body" into a
 * blocking queue, because answers arrive on the HTTP worker thread, and answer() waits for them.
 */
package com.midenor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppCommonTest extends GameTestBase {

	private HttpServer server;
	/**
	 * Capacity 4, so add throws once four answers sit unread.
	 */
	private final BlockingQueue<String> answers = new ArrayBlockingQueue<String>(4);
	private final IHttpCallBack callBack = new IHttpCallBack() {
		public void onResponse(int statusCode, String body) {
			answers.add(statusCode + " " + body);
		}
	};

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			String sent = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// A GET has no body, so its reply is "GET " and the callback sees "201 GET ".
			byte[] body = (exchange.getRequestMethod() + " " + sent).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(201, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private String answer() throws Exception {
		String answer = answers.poll(10, TimeUnit.SECONDS);
		assertTrue("no answer", answer != null);
		return answer;
	}

	@Test
	public void appStartFillsDeviceInfoAndStartsCrashHandlerAndHttp() throws Exception {
		AppCommon app = AppCommon.getInatance();
		assertTrue(RuntimeEnvironment.getApplication() instanceof CApplication);
		// The pattern asks for a space after the display size, so the detail must end with one.
		assertTrue(app.getDeviceDetail(), app.getDeviceDetail().matches("VERSION:\\S+ MODEL:.* DISPLAY MERTIC:\\d+X\\d+ "));
		// Throws, failing the test, unless the device ID is a UUID string.
		UUID.fromString(app.getDevivceID());
		// each Robolectric sandbox has its own CrashHandlerSystem class; the process has one default
		assertEquals(CrashHandlerSystem.class.getName(), Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
		app.getRequest(url(), callBack);
		assertEquals("201 GET ", answer());
	}

	@Test
	public void gameOpensAgainWithHttpAfterItsMainActivityIsDestroyed() throws Exception {
		// A whole main-activity lifecycle ends first; the next GameActivity must not finish itself
		// as a second instance, and requests must still be answered.
		Robolectric.buildActivity(com.midenor.guopan.GameActivity.class).setup().pause().stop().destroy();
		start(com.midenor.guopan.GameActivity.class);
		assertFalse(activity.isFinishing());
		call("sdkLogin", "{}");
		assertTrue(unity(), unity().contains("E_SDK_LOGIN_RESPONSE;"));
		AppCommon.getInatance().getRequest(url(), callBack);
		assertEquals("201 GET ", answer());
	}

	@Test
	public void postSendsTheFormAndAFailedRequestStillCallsBack() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", "张 三");
		AppCommon.getInatance().postRequest(url(), params, callBack);
		// URLEncoder turned the space into '+' and each non-ASCII character into its UTF-8 bytes
		// as percent escapes.
		assertEquals("201 POST name=%E5%BC%A0+%E4%B8%89", answer());
		String refused = url();
		// With the server gone the connection is refused, yet the callback still runs with the
		// cleared status 0 and empty body.
		server.stop(0);
		AppCommon.getInatance().getRequest(refused, callBack);
		assertEquals("0 ", answer());
	}

	@Test
	public void crashIsLoggedWithDeviceDetailAndHandedOn() throws Exception {
		BlockingQueue<Throwable> handedOn = new ArrayBlockingQueue<Throwable>(1);
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Installed first so that CrashHandlerSystem.onCreate keeps it as the handler to hand on
		// to.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		try {
			CrashHandlerSystem.getInstance().onCreate(RuntimeEnvironment.getApplication());
			Thread crashing = new Thread(() -> { throw new IllegalStateException("boom"); });
			crashing.start();
			// join returns after the uncaught exception has been handled on the crashing thread.
			crashing.join();
			assertEquals("boom", handedOn.poll(5, TimeUnit.SECONDS).getMessage());
			String log = logs("APP_LOGGER");
			assertTrue(log, log.contains(AppCommon.getInatance().getDeviceDetail()));
			assertTrue(log, log.contains("EXCEPTION | boom"));
		} finally {
			// Restores the process default so later tests do not inherit the capturing lambda.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
