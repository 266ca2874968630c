/*
 * Single-method callback that receives an Exception for handling.
 */
package com.rennorex.netty.boot;

/**
 * 引导远程连接　错误处理器
 */
public interface BootErrorHandler {

	public void handle(Exception e);
}
