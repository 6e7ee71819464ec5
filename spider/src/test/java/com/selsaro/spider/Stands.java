/*
 * Gives the spider tests their shared setup: the test sites, the MariaDB they write to, and
 * helpers to run SQL, read rows and capture printed output. start must come first in a test, since
 * connect and the helpers assume a server on 127.0.0.1. The database is started at most once per
 * JVM, and a shutdown hook stops it only when this class started it.
 */
package com.selsaro.spider;

import carsites.Sites;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * What the spider's tests stand on: the stand-in sites (stubs/sites) and the private MariaDB
 * (stubs/mariadb.sh, started here when nothing answers on 127.0.0.1:3306 and stopped when the tests end).
 */
public class Stands {

	/**
	 * Set before the port check, so a failed start is not tried again later in the same JVM.
	 */
	private static boolean dbStarted;

	/** Starts the sites and the database once; returns the sites. */
	public static synchronized Sites start() throws Exception {
		if (!dbStarted) {
			dbStarted = true;
			// When a server already answers on the port, it is used as is and never stopped by
			// these tests.
			if (!answers(3306)) {
				// The path is resolved from the working directory, so tests must run with the
				// spider module as their working directory.
				final File script = new File(System.getProperty("user.dir"), "../stubs/mariadb.sh");
				// inheritIO sends the script's output to the test console; a nonzero exit aborts
				// the test.
				if (new ProcessBuilder("bash", script.getPath(), "start").inheritIO().start().waitFor() != 0) {
					throw new IllegalStateException("MariaDB did not start");
				}
				// Registered only when this class started the server, so a server that was already
				// running stays up.
				Runtime.getRuntime().addShutdownHook(new Thread(() -> {
					try {
						new ProcessBuilder("bash", script.getPath(), "stop").inheritIO().start().waitFor();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}));
			}
		}
		return Sites.start();
	}

	private static boolean answers(int port) {
		// A successful connect means something listens; refused or failed connects land in the
		// catch.
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static Connection connect(String db) throws Exception {
		// Connects as root with an empty password; characterEncoding=UTF-8 keeps the Chinese text
		// intact in both directions.
		return DriverManager.getConnection("jdbc:mysql://127.0.0.1/" + db + "?characterEncoding=UTF-8", "root", "");
	}

	/** Runs statements on a database. */
	public static void sql(String db, String... statements) throws Exception {
		// One statement object runs all strings in order; the first one that fails throws, and the
		// later ones do not run.
		try (Connection conn = connect(db); Statement st = conn.createStatement()) {
			for (String statement : statements) {
				st.execute(statement);
			}
		}
	}

	/** The rows of a query, each as its columns joined by "|". */
	public static List<String> rows(String db, String query) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection conn = connect(db); Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(query)) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				// JDBC columns count from 1; a SQL NULL comes back as null and StringBuilder
				// appends it as the text "null", as in "MSDSS01|1288000|null".
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.append(i > 1 ? "|" : "").append(rs.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	public interface Job {
		void run() throws Exception;
	}

	/** Runs a job and returns what it printed (on System.out and System.err). */
	public static String output(Job job) throws Exception {
		PrintStream out = System.out;
		PrintStream err = System.err;
		// The stream writes UTF-8 and flushes on each line, and it is decoded as UTF-8 below, so
		// Chinese output survives.
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		// Err points at the same stream as the new out, so both outputs land in one buffer in the
		// order they were printed.
		System.setErr(System.out);
		try {
			job.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return new String(printed.toByteArray(), StandardCharsets.UTF_8);
	}
}
