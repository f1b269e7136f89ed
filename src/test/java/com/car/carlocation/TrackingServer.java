/*
 * Keeps one Python tracking server running for the whole test JVM, serving a JSON file under
 * target/, and lets tests reset, edit and wait on it. start rewrites the file from the sample
 * data, launches the server on the first call only and reads its port from the server's first line
 * of output. It then sets the proxy properties and clears the app's static car maps and the stored
 * service id. edit and write always replace the whole file with one atomic move. await drives
 * Robolectric's main looper while the app's loads run on their own threads.
 */
package com.car.carlocation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import com.palmtrends.app.ShareApplication;
import com.preferences.Prefs;

/**
 * Starts the tracking server stand-in (stubs/server) on a copy of its sample data and points Java's HTTP proxy
 * at it, as a user's run does; the app's own URLs then reach it unchanged.
 */
public class TrackingServer {
	/**
	 * A fixed path shared by every test and rewritten by each start.
	 */
	static final File DATA = new File("target/tracking-data.json");
	/**
	 * Null until the first start. It is then kept for the rest of the JVM, so later tests reuse
	 * the same server and port.
	 */
	static Process process;

	/** Starts the server once, restores the sample data and the app's state of a fresh start. */
	public static void start(String serviceId) throws IOException {
		// The sample data is restored before the process check, so later tests also undo the edits
		// of earlier ones.
		write(Files.readAllBytes(new File("stubs/server/data.json").toPath()));
		if (process == null) {
			process = new ProcessBuilder("python3", "stubs/server/tracking_server.py", "--data", DATA.getPath())
					.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			// Blocks until the server prints its first line, expected as "PORT <n>"; the port is
			// everything after that prefix. If the server exits before printing, readLine gives
			// null and substring throws a NullPointerException.
			String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", line.substring("PORT ".length()));
			// The shutdown hook ends the process when the JVM exits; nothing else here stops it.
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		}
		ShareApplication.flag = true;
		// These maps are static and outlive a test inside one JVM, so each start empties them.
		TeamActivity.carPositions.clear();
		TeamActivity.carInfos.clear();
		Prefs.putString("p_user_setting", serviceId);
	}

	/** Replaces text in the server's data, which it reads on every request. */
	public static void edit(String from, String to) throws IOException {
		String data = new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8);
		// Fails loudly when the text is absent instead of leaving the data unchanged. replace
		// changes every occurrence, not just the first.
		if (!data.contains(from)) {
			throw new IllegalArgumentException(from);
		}
		write(data.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	/** A whole new file in one move, so that the server never reads half of it. */
	static void write(byte[] data) throws IOException {
		// The temporary file sits beside the data file, so the move stays on one file system,
		// which ATOMIC_MOVE needs.
		File next = new File(DATA.getPath() + ".next");
		Files.write(next.toPath(), data);
		Files.move(next.toPath(), DATA.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	/** Runs the main looper until the condition holds, while the app's tasks run on their own threads. */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of about 10 ms each give roughly five seconds before it gives up.
		for (int i = 0; i < 500; i++) {
			// Idling runs the callbacks that background tasks posted to the main thread, so their
			// results are on screen before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}
}
