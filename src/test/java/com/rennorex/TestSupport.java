/*
 * Test helpers that pick a free port, run a blocking server in the background until it accepts,
 * and collect formatted log lines from a logback logger.
 */
package com.rennorex;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.LoggerFactory;

public class TestSupport {
    public static int freePort() throws IOException {
        // Port 0 lets the system choose; the socket is closed before returning so the server under
        // test can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Runs a blocking server start on a daemon thread and waits until its port accepts. */
    public static void serve(int port, Runnable server) throws Exception {
        Thread t = new Thread(server);
        t.setDaemon(true);
        t.start();
        // Up to 100 connection attempts 100 ms apart, about 10 seconds, before giving up.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("no server on port " + port);
    }

    public static ListAppender<ILoggingEvent> capture(Class<?> loggerClass) {
        ListAppender<ILoggingEvent> appender = new ListAppender<>();
        appender.start();
        ((Logger) LoggerFactory.getLogger(loggerClass)).addAppender(appender);
        return appender;
    }

    public static List<String> messages(ListAppender<ILoggingEvent> appender, String prefix) {
        // Logback appends while holding the appender's lock, so locking it here keeps the list
        // from changing while it is streamed.
        synchronized (appender) {
            return appender.list.stream().map(ILoggingEvent::getFormattedMessage)
                    .filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
        }
    }
}
