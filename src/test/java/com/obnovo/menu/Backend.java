package com.obnovo.menu;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Starts the local backend in stubs/ once per test JVM (start.sh is a no-op when it already runs). */
public final class Backend {
    private static boolean started;

    private Backend() {}

    public static synchronized void start() {
        if (started) return;
        try {
            Process p = new ProcessBuilder("bash", "stubs/start.sh").directory(new File(System.getProperty("user.dir")))
                    .redirectErrorStream(true).redirectOutput(new File("target/backend-start.log")).start();
            if (!p.waitFor(5, TimeUnit.MINUTES) || p.exitValue() != 0) {
                throw new IllegalStateException("stubs/start.sh failed: see target/backend-start.log");
            }
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("could not start the local backend", e);
        }
    }
}
