package com.torvovo.fittogether;

import java.io.IOException;
import java.io.UncheckedIOException;

import standin.backend.BackendServer;

/**
 * Starts the backend stand-in once for the test JVM and points the app's settings at it. Call it
 * before the application starts (from @BeforeClass), since the API clients read the settings once.
 */
public final class TestBackend {
    private static BackendServer server;

    public static synchronized BackendServer start() {
        if (server == null) {
            try {
                server = BackendServer.start().pointAppAtIt();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server;
    }
}
