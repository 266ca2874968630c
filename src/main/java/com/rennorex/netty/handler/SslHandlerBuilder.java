/*
 * Builds the server SslContext once, from paths relative to the working directory, and lets
 * SslHandlers share it. It makes a separate handler for each channel because every connection
 * needs its own SSL engine state.
 */
package com.rennorex.netty.handler;

import io.netty.channel.Channel;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SslHandler;

import java.io.File;

import javax.net.ssl.SSLException;

/**
 * 按域名读取 config/ssl/域名.crt 和 域名.key，为每个新连接创建SslHandler
 */
public class SslHandlerBuilder
{
	private final SslContext sslContext;

	public SslHandlerBuilder(String domainName) throws SSLException{
		String base = "config" + File.separator + "ssl" + File.separator + domainName;
		sslContext = SslContextBuilder.forServer(new File(base + ".crt"), new File(base + ".key")).build();
	}

	public SslHandler build(Channel ch){
		return sslContext.newHandler(ch.alloc());
	}
}
