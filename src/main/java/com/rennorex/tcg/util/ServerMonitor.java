/*
 * Static process-wide counters and timers for message encoding, each holder with a log method that
 * writes its current figures.
 */
package com.rennorex.tcg.util;

import com.rennorex.tcg.util.vm.NanoTimeRec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerMonitor {
    private static Logger logger = LoggerFactory.getLogger(ServerMonitor.class);

    public static Count count = new Count();

    public static Cost cost = new Cost();

    public static class Count {
        public SpeedCount msgEncode = new SpeedCount("MsgOutput.encode");

        public void log() {
            StringBuilder sb = new StringBuilder();
            // print calls speed, so logging may also close the current rate window.
            sb.append(msgEncode.print());
            logger.info(sb.toString());
        }
    }

    public static class Cost {
        public NanoTimeRec msgEncode = new NanoTimeRec("MsgOutput.encode");

        public void log() {
            msgEncode.log();
        }
    }
}
