package com.tortanix;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * The server replacement, started in-process for a test on the port the app's URLs name (80;
 * stubs/hosts points the host names at 127.0.0.1) with fresh accounts: use as a @Rule.
 */
public class Server extends ExternalResource {
	public StubServer stub;

	@Override
	protected void before() throws Throwable {
		File dir = Files.createTempDirectory("stub-server").toFile();
		stub = StubServer.start(80, 0, dir, new File("stubs/serials.txt"), "1.0", 300);
	}

	@Override
	protected void after() {
		stub.stop();
	}
}
