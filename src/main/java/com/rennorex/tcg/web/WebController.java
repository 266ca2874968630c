/*
 * Base for request handlers; the default handle returns a fixed success result.
 */
package com.rennorex.tcg.web;

import com.rennorex.basic.pattern.result.EcResult;

/**
 * 控制器
 */
public abstract class WebController {
    public EcResult handle(WebRequest request) {
        return new EcResult().success("默认实现");
    }
}
