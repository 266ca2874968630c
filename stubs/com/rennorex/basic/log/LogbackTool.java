// Stand-in for a class of the maker's basic library, which no registry serves; written from its callers in src/.
package com.rennorex.basic.log;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;

import java.util.function.Consumer;

import org.slf4j.LoggerFactory;

/**
 * 从配置文件重新配置logback
 */
public class LogbackTool {
    public static void loadConfig(String file) {
        loadConfig(file, null);
    }

    /**
     * @param beforeLoad 读取文件之前调用，用来放入文件中用到的属性
     */
    public static void loadConfig(String file, Consumer<LoggerContext> beforeLoad) {
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        lc.reset();
        if (beforeLoad != null) {
            beforeLoad.accept(lc);
        }
        JoranConfigurator configurator = new JoranConfigurator();
        configurator.setContext(lc);
        try {
            configurator.doConfigure(file);
        } catch (JoranException e) {
            throw new IllegalStateException("logback配置加载失败: " + file, e);
        }
    }
}
