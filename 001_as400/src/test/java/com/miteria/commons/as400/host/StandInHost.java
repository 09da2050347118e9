package com.miteria.commons.as400.host;

import java.net.Socket;
import java.nio.file.Path;

/**
 * Starts the stand-in IBM i host (stubs/ibm-i) once, in a JVM of its own, on the port that the
 * build points jt400 at: jt400's proxy server ignores the proxy setting in its own JVM.
 */
public final class StandInHost {

    static final int PORT = 3471;
    private static Process process;

    public static synchronized void start() throws Exception {
        if (process != null) {
            return;
        }
        process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.ibmi.Host", String.valueOf(PORT)).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int attempt = 0; ; attempt++) {
            try (Socket socket = new Socket("localhost", PORT)) {
                return;
            } catch (java.io.IOException notYet) {
                if (attempt == 300 || !process.isAlive()) {
                    throw new IllegalStateException("The stand-in IBM i host did not start", notYet);
                }
                Thread.sleep(100);
            }
        }
    }
}
