/*
 * Plain mutable settings for server or client thread counts and traffic shaping, each with a
 * default that callers can override before use.
 */
package com.rennorex.tcg.server;

/**
 * 用于Server/Client的参数
 */
public class ServerParam {
    /**
     * Boss Thread的数量，默认1
     */
    public int bossThreads = 1;
    /**
     * Worker Thread的数量，默认4
     * 建议=逻辑线程数，而不是物理线程数
     */
    public int workerThreads = 4;

    public boolean trafficShaping = false;

    /**
     * Read and write limits default to Integer.MAX_VALUE, widened to long.
     */
    public long trafficShapingReadLimit = Integer.MAX_VALUE;
    public long trafficShapingWriteLimit = Integer.MAX_VALUE;
    public int initializerScheduledExecutorPoolSize = 2;
}
