/*
 * Exercises the JSON disk load task, the disk save task and the HTTP load task. The inputs are a
 * temporary folder, a missing asset, a malformed file, a missing directory and a local HTTP
 * server, and each test turns the main looper until the task finishes. Together the tests check a
 * save-and-load round trip, the error each failure gives, that a cancelled load finishes once, and
 * a retry after an HTTP error through onErrorCallBack.
 */
package rs.lib.json;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.lib.Loop;

@RunWith(RobolectricTestRunner.class)
public class JsonTaskTest {
	@Rule
	public TemporaryFolder myFolder = new TemporaryFolder();

	@Test
	public void savedFileLoadsBack() throws Exception {
		String path = new File(myFolder.getRoot(), "a.json").getPath();
		JsonDiskSaveTask save = new JsonDiskSaveTask(path, new JSONObject().put("temperature", 21));
		save.start();
		Loop.until(save::isFinished);
		assertTrue(save.isSuccess());

		JsonDiskLoadTask load = new JsonDiskLoadTask(new File(path));
		load.start();
		Loop.until(load::isFinished);
		// The value saved as an int reads back as an int.
		assertEquals(21, load.getJson().getInt("temperature"));
	}

	@Test
	public void loadErrors() throws Exception {
		JsonDiskLoadTask asset = new JsonDiskLoadTask("missing/asset.js");
		asset.start();
		Loop.until(asset::isFinished);
		assertTrue(asset.getError() instanceof IOException);

		File bad = myFolder.newFile("bad.json");
		// "{oops" is not valid JSON, so the load fails and leaves the JSON null.
		java.nio.file.Files.write(bad.toPath(), "{oops".getBytes());
		JsonDiskLoadTask file = new JsonDiskLoadTask(bad);
		file.start();
		Loop.until(file::isFinished);
		assertFalse(file.isSuccess());
		assertNull(file.getJson());

		// The parent directories do not exist and are not created, so the save ends with an
		// IOException.
		JsonDiskSaveTask save = new JsonDiskSaveTask(myFolder.getRoot() + "/no/dir/a.json", new JSONObject());
		save.start();
		Loop.until(save::isFinished);
		assertTrue(save.getError() instanceof IOException);
	}

	@Test
	public void cancelledLoadNeverFinishesTwice() {
		JsonDiskLoadTask load = new JsonDiskLoadTask("missing/asset.js");
		AtomicInteger finishes = new AtomicInteger();
		load.onFinishSignal.add(e -> finishes.incrementAndGet());
		// The loop waits until the running-thread count drops back to its value before start, so
		// the task's thread has ended before the finish count is read.
		int running = rs.lib.D.threadRunningCount;
		load.start();
		load.cancel();
		Loop.until(() -> rs.lib.D.threadRunningCount <= running);
		// Although it was cancelled straight after start, the finish signal fired exactly once.
		assertEquals(1, finishes.get());
		assertTrue(load.isCancelled());
	}

	@Test
	public void httpLoadIsRetriedAfterAnError() throws Exception {
		AtomicInteger requests = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The first request fails with status 500 and no body, since length -1 sends none.
			// Later requests echo the query string as the world id.
			boolean ok = requests.incrementAndGet() > 1;
			byte[] body = (ok ? "{\"world\":{\"id\":\"" + exchange.getRequestURI().getQuery() + "\"}}" : "").getBytes();
			exchange.sendResponseHeaders(ok ? 200 : 500, ok ? body.length : -1);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		try {
			JsonLoadTask task = new JsonLoadTask("http://127.0.0.1:" + server.getAddress().getPort() + "/w?id=7");
			AtomicInteger finishes = new AtomicInteger();
			task.onFinishSignal.add(e -> finishes.incrementAndGet());
			task.start();
			Loop.until(task::isFinished);
			assertNotNull(task.getError());

			// Calling the error callback with true is expected to run the load again, which now
			// succeeds.
			task.onErrorCallBack.call(task.getError(), true);
			Loop.until(task::isFinished);
			assertTrue(task.isSuccess());
			assertEquals("id=7", task.getJson().getJSONObject("world").getString("id"));
			// The finish signal fires once per attempt.
			assertEquals(2, finishes.get());
		} finally {
			server.stop(0);
		}
	}
}
