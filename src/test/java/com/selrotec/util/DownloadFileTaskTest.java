/*
 * Serves an in-memory zip from a local HTTP server, downloads it with DownloadFileTask, then
 * unpacks it with Unzipper and checks both the folder and the file contents.
 */
package com.selrotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class DownloadFileTaskTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;

	@After
	public void tearDown() {
		// Stops at once, without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void downloadsAZipThatUnzipsWithItsFolder() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// The directory entry comes first so unZipIt takes its folder branch before writing
			// the file inside it.
			zip.putNextEntry(new ZipEntry("jre1.8.0/"));
			zip.putNextEntry(new ZipEntry("jre1.8.0/bin/java"));
			zip.write("jvm".getBytes(StandardCharsets.UTF_8));
		}
		final byte[] body = bytes.toByteArray();
		// Port 0 binds any free port; the real port is read back from getAddress when building the
		// URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/jre/jre1.8.0.zip", exchange -> {
			// Passing the body length sends a fixed Content-Length rather than a chunked response.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();

		File zipFile = tmp.newFile("download.zip");
		DownloadFileTask task = new DownloadFileTask("http://127.0.0.1:" + server.getAddress().getPort()
				+ "/jre/jre1.8.0.zip", zipFile.getAbsolutePath());
		task.execute();
		// The test waits on get before reading isSuccess, so the check sees the finished download.
		task.get();
		assertTrue(task.isSuccess());

		// This folder does not exist yet and its name has a space; unZipIt creates it with mkdirs.
		File installDir = new File(tmp.getRoot(), "Class Maestro");
		assertTrue(Unzipper.unZipIt(zipFile, installDir.getAbsolutePath()));
		assertTrue(new File(installDir, "jre1.8.0").isDirectory());
		assertEquals("jvm", new String(Files.readAllBytes(new File(installDir, "jre1.8.0/bin/java").toPath()), StandardCharsets.UTF_8));
	}
}
