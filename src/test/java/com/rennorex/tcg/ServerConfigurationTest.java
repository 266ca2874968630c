/*
 * Checks that ServerConfiguration registers this process in ProcessInfo and writes logs to
 * .logs/test-t1/server.log. It also checks that a second registration gets the next index.
 */
package com.rennorex.tcg;

import static org.junit.jupiter.api.Assertions.*;

import com.rennorex.tcg.util.ProcessInfo;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class ServerConfigurationTest {
    @Test
    void registersTheProcessAndLogsToItsFolder() throws Exception {
        ServerConfiguration.initialize("test", "t1");
        ProcessInfo.Process first = ProcessInfo.self;
        assertTrue(ProcessInfo.load().processList.contains(first));
        LoggerFactory.getLogger(ServerConfigurationTest.class).info("logged to file");
        assertTrue(Files.readString(Path.of(".logs", "test-t1", "server.log")).contains("logged to file"));

        assertTrue(ProcessInfo.registerSelf("test"));
        assertEquals(first.index + 1, ProcessInfo.self.index);

        assertTrue(ProcessInfo.unregisterSelf());
        // The second entry is unregistered through self first; restoring self to the first entry
        // lets it go too, leaving the list as before.
        ProcessInfo.self = first;
        assertTrue(ProcessInfo.unregisterSelf());
        assertFalse(ProcessInfo.load().processList.contains(first));
    }
}
