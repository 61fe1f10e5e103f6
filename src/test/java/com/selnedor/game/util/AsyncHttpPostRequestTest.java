/*
 * Checks AsyncHttpPostRequest against a local HttpServer. A multipart POST carries each form field
 * and the attached file between the given boundary. The response body reaches onRequestSucceeded
 * with the request id, and a call without a URL ends in onRequestFailed. The test class is its own
 * listener, keeping the latest outcome as one string.
 */
package com.selnedor.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpPostRequestTest implements AsyncHttpPostRequest.Listener {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	/**
	 * Stays null until a listener method runs; post polls it to know the request has ended.
	 */
	private String outcome = null;

	public void onRequestSucceeded(int requestId, String responseBody) {
		outcome = requestId + " succeeded: " + responseBody;
	}

	public void onRequestFailed(int requestId) {
		outcome = requestId + " failed";
	}

	/**
	 * The loop idles the main looper every 10 ms, so a callback posted there can run, and stops
	 * once outcome is set or after 10 seconds. On timeout outcome stays null and the test's
	 * assertion fails.
	 */
	private void post(int request_id, HttpPostRequestArgs args, String... url) throws InterruptedException {
		new AsyncHttpPostRequest(request_id, this, args).execute(url);
		long deadline = System.currentTimeMillis() + 10000;
		while (outcome == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@After
	public void tearDown() {
		if (server != null) {
			// stop(0) closes the server without waiting for open exchanges, freeing the port
			// between tests.
			server.stop(0);
		}
	}

	@Test
	public void formFieldsAndTheAttachmentArePostedAndTheResponseHandedOn() throws Exception {
		String[] received = new String[2];
		// Port 0 binds any free port, and the request URL reads the bound port back from the
		// server.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/scores", exchange -> {
			received[0] = exchange.getRequestHeaders().getFirst("Content-Type");
			received[1] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// The body has a line break, yet the outcome expected is "savedscore 42". The lines
			// "saved" and "score 42" are thus handed on joined with no separator.
			byte[] response = "saved\nscore 42".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, response.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(response);
			}
		});
		server.start();
		File save = folder.newFile("save.bin");
		Files.write(save.toPath(), "jewels".getBytes(StandardCharsets.UTF_8));
		// The boundary "jd-boundary" is sent as given, with one field score=42 and an attachment
		// named "savegame" and labelled save.dat, whose content comes from the temporary file.
		HttpPostRequestArgs args = new HttpPostRequestArgs("jd-boundary",
				new ArrayList<NameValuePair>(Arrays.asList(new BasicNameValuePair("score", "42"))),
				new HttpRequestAttachmentParams("savegame", "save.dat", save.getPath()));

		post(7, args, "http://127.0.0.1:" + server.getAddress().getPort() + "/scores");

		assertEquals("7 succeeded: savedscore 42", outcome);
		assertEquals("multipart/form-data; boundary=jd-boundary", received[0]);
		// Each part opens with "--" plus the boundary and CRLF; its header line ends in ";" and is
		// followed by a blank line before the value.
		assertTrue(received[1], received[1].contains("--jd-boundary\r\nContent-Disposition: form-data; name=\"score\";\r\n\r\n42"));
		assertTrue(received[1], received[1].contains(
				"Content-Disposition: attachment; name=\"savegame\"; filename=\"save.dat\";\r\n\r\njewels\r\n"));
		// The body ends with CRLF, the boundary between "--" and "--", and a final CRLF.
		assertTrue(received[1], received[1].endsWith("\r\n--jd-boundary--\r\n"));
	}

	@Test
	public void aRequestWithoutUrlFails() throws Exception {
		// The varargs URL list is empty here, and the request reports failure for id 8 through the
		// listener.
		post(8, new HttpPostRequestArgs(null, null, new HttpRequestAttachmentParams(null, null, "/none")));

		assertEquals("8 failed", outcome);
	}
}
