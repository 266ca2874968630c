/*
 * start stores a timestamp that the next stop turns into one cost, adding it to count and total
 * and raising max when larger. log reports all of these converted to milliseconds.
 */
package com.rennorex.tcg.util.vm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 累计start()到stop()之间的纳秒耗时
 */
public class NanoTimeRec {
    private static Logger logger = LoggerFactory.getLogger(NanoTimeRec.class);

    private final String name;
    private long startTime;
    private long count;
    private long total;
    private long max;

    public NanoTimeRec(String name) {
        this.name = name;
    }

    public void start() {
        startTime = System.nanoTime();
    }

    public void stop() {
        long cost = System.nanoTime() - startTime;
        count++;
        total += cost;
        if (cost > max) {
            max = cost;
        }
    }

    public void log() {
        // The average is 0 before any stop. A total of 3,000,000 ns over 2 stops logs
        // total=3.000ms, avg=1.500ms.
        double avg = count == 0 ? 0 : (double) total / count;
        logger.info(String.format("%s count=%d, total=%.3fms, avg=%.3fms, max=%.3fms",
                name, count, total / 1e6, avg / 1e6, max / 1e6));
    }
}
