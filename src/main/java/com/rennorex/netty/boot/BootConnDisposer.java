/*
 * Callback that receives a connected channel and the client's name, and drives the session on it.
 */
package com.rennorex.netty.boot;

import io.netty.channel.Channel;

/**
 * 引导远程连接 处理器
 * 即 BootClient或BootClientWs，连接上服务端后，具体的操作方法
 */
public interface BootConnDisposer {

	public void dispose(Channel ch, String clientName) throws Exception;
}
