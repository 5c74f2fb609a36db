/*
 * Runs Download under Robolectric against a JDK HttpServer that serves files from stubs/downloads,
 * or against a port where nothing listens. The first test follows a served list and lesson zip
 * through Download, into the stored list that LesonsList reads, and on to the steps LesonStep
 * shows. The second checks that without a server the bundled list is shown and a tapped lesson
 * stays not loaded. serveStubs keeps the server in a field so the @After method can stop it after
 * each test.
 */
package com.sysatra.kidsdrawingcartoons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTest {

	private HttpServer server;

	/** Serves stubs/downloads on 127.0.0.1, as the README's python3 http.server does. */
	private int serveStubs() throws IOException {
		// Port 0 lets the system pick a free port; getAddress reports the one bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The request path is resolved under stubs/downloads in the working folder:
			// "/list_en.json" reads stubs/downloads/list_en.json.
			File file = new File("stubs/downloads", exchange.getRequestURI().getPath());
			if (file.isFile()){
				// Sending the length lets Download's getContentLength see the size, so its bar can
				// reach 100.
				exchange.sendResponseHeaders(200, file.length());
				OutputStream out = exchange.getResponseBody();
				Files.copy(file.toPath(), out);
				out.close();
			}else{
				// Length -1 means no body; the 404 makes the app's read fail like a broken fetch.
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server.getAddress().getPort();
	}

	private static int freePort() throws IOException {
		// The socket is closed before returning, so connections to this port are refused.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	@After
	public void stopServer(){
		if (server != null){
			server.stop(0);
		}
	}

	/** Points the app at the server, then opens Download from home row 1 and waits for its list. */
	private static Download open(int port, int count) throws InterruptedException {
		// Committed before the activity opens, since Download reads the setting only in onCreate.
		RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
				.putString("downloadUri", "http://127.0.0.1:"+port+"/").commit();
		// Home row 1 is the "Get more images" row.
		Download activity = Home.start(Download.class, Home.tap(1));
		// The count changes only once the background read is posted: 3 rows from the served list,
		// 2 from the bundled one.
		assertTrue(Home.waitFor(() -> activity.getListAdapter().getCount() == count));
		return activity;
	}

	private static View row(Download activity, int position){
		ListView list = activity.getListView();
		// populateItems lays out the rows so getChildAt finds them.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private static boolean shows(View row, int drawable){
		// Drawables are compared by constant state, as each getDrawable call returns a new object.
		return row.getContext().getDrawable(drawable).getConstantState() == row.findViewById(R.id.button).getBackground().getConstantState();
	}

	@Test
	public void fetchesListAndDownloadsLessonThatLessonListThenFollows() throws Exception {
		Download activity = open(serveStubs(), 3);
		assertEquals("Turtle", ((TextView) row(activity, 2).findViewById(R.id.firstLine)).getText().toString());
		assertTrue(new File(Utils.getStoragePath(activity), "list_en.json").exists());
		assertTrue(shows(row(activity, 2), R.drawable.download));
		// The served list that Download stored is what LesonsList shows after its base lessons.
		assertEquals(Arrays.asList("Cat", "Dog", "Owl", "Fish", "Turtle"), LesonsListTest.names(LesonsListTest.open()));

		shadowOf(activity.getListView()).performItemClick(2);
		assertTrue(Home.waitFor(() -> shows(row(activity, 2), R.drawable.accept)));
		assertEquals(100, ((ProgressBar) row(activity, 2).findViewById(R.id.progressBar)).getProgress());
		assertTrue(new File(Utils.getStoragePath(activity), "i_4001186_4_1.png").exists());

		// Row 4 of the lesson list is Turtle, whose four downloaded steps now open.
		assertEquals("1/4 #AF601A", LesonStepTest.shown(LesonStepTest.follow(4)));
	}

	@Test
	public void withoutServerShowsBundledListAndLeavesLessonNotLoaded() throws Exception {
		Download activity = open(freePort(), 2);
		assertEquals("Owl", ((TextView) row(activity, 0).findViewById(R.id.firstLine)).getText().toString());

		shadowOf(activity.getListView()).performItemClick(0);
		// The failure leaves the row as it was, so the log line naming the lesson is the sign that
		// the thread has ended.
		assertTrue(Home.waitFor(() -> ShadowLog.getLogsForTag("DOWNLOAD").stream().anyMatch(log -> log.msg.contains("4001095"))));
		assertTrue(shows(row(activity, 0), R.drawable.download));
		assertEquals(0, ((ProgressBar) row(activity, 0).findViewById(R.id.progressBar)).getProgress());
		assertFalse(new File(Utils.getStoragePath(activity), "i_4001095_1_1.png").exists());
		// Row 2 is Owl, which has no images.
		assertEquals("0/0", LesonStepTest.shown(LesonStepTest.follow(2)));
	}
}
