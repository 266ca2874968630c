/*
 * Stores the server code, registers this process under the given type, then loads the logback
 * config with log.path set to logBaseDir. The order matters: logBaseDir reads both serverCode and
 * ProcessInfo.self.type, so it is only called after both have been set.
 */
package com.rennorex.tcg;

import com.rennorex.basic.log.LogbackTool;
import com.rennorex.tcg.util.ProcessInfo;

import java.io.File;

public class ServerConfiguration {
    public static void initialize(String type, String pServerCode) {
        // Until initialize runs, this stays "default", and any log path built before then uses
        // that value.
        serverCode = pServerCode;
        ProcessInfo.registerSelf(type);
        try {
            LogbackTool.loadConfig(logConfigFile(), lc -> {
                lc.putProperty("log.path", logBaseDir());
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String serverCode = "default";

    public static final String logConfigFile() {
        return "config" + File.separator + "logback.xml";
    }

    public static final String logBaseDir() {
        return ".logs" + File.separator + ProcessInfo.self.type + "-" + serverCode;
    }

    public static final String processInfoFile() {
        return ".tmp" + File.separator + "process_info";
    }
}
