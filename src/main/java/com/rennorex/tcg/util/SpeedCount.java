/*
 * Counts events, and reports a per-second rate measured over windows longer than one second, plus
 * the highest rate seen.
 */
package com.rennorex.tcg.util;

import java.util.concurrent.atomic.AtomicLong;

public class SpeedCount {
    public SpeedCount() {
    }

    public SpeedCount(String name) {
        this.name = name;
    }

    private String name;

    private static final boolean PRECISE_MODE = false;
    private long n = 0;
    private AtomicLong nAtom = new AtomicLong(0);
    private long speedMax;
    private long lastSpeed;
    private long lastSpeedTime;
    private long lastSpeedCount;

    public void add() {
        ++n;
    }

    public long num() {
        return n;
    }

    /**
     * Resets the rate state and makes v the new baseline, so the next window counts only events
     * after this call; lastSpeedTime keeps its value.
     */
    public void set(long v) {
        n = v;
        speedMax = 0;
        lastSpeed = 0;
        lastSpeedCount = v;
    }

    private long speedInterval = 1000;

    public long speed() {
        long now = System.currentTimeMillis(), past = now - lastSpeedTime;
        // Within an interval the cached rate is returned; the first call sees lastSpeedTime 0, so
        // past is the full epoch time and the rate is near zero.
        if (past > speedInterval) {
            // For example, 500 new events over 1250 ms give 500*1000/1250 = 400 per second.
            lastSpeed = (n - lastSpeedCount) * 1000 / past;
            if (lastSpeed > speedMax) {
                speedMax = lastSpeed;
            }
            lastSpeedCount = n;
            lastSpeedTime = now;
        }
        return lastSpeed;
    }

    public long speedMax() {
        return speedMax;
    }

    public String print() {
        // speed() runs before speedMax is read, so the max includes any rate just computed.
        return (name != null ? name : "") + " total=" + num() + ", speed=" + speed() + "/s , max=" + speedMax + "/s";
    }

    @Override
    public String toString() {
        return "" + n;
    }
}
