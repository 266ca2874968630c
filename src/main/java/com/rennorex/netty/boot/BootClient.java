/*
 * Connects a Netty NIO client to a host and port, installs the caller's handler, then hands the
 * connected channel to a BootConnDisposer on the calling thread. When dispose returns or throws,
 * the event loop group is shut down, which ends the connection.
 */
package com.rennorex.netty.boot;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 引导客户端基础类
 */
public class BootClient {

	protected Logger logger = LoggerFactory.getLogger(this.getClass());
	private String name;
	
	public BootClient(String name) {
		this.name = name;
	}

	public void start(String host, int port, 
			ChannelHandler initializer, 
			BootConnDisposer disposer) throws Exception {
		// A fresh group per call, so each start owns its threads and releases them in the finally
		// block.
		EventLoopGroup group = new NioEventLoopGroup();
		try {
			Bootstrap b = new Bootstrap();
			b.group(group);
			b.channel(NioSocketChannel.class);
			b.handler(initializer);

			// Start the connection attempt.
			Channel ch = b.connect(host, port).sync().channel();
			
			if (disposer != null) {
				disposer.dispose(ch, name);
			} else {
				logger.warn("BootConnDisposer连接处理器 不存在，即将主动关闭连接。");
			}
		} finally {
			group.shutdownGracefully();
		}
	}
}
