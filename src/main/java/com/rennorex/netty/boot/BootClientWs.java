/*
 * Opens a WebSocket client connection from a ws or wss URL. TLS is enabled only for the wss
 * scheme, and the pipeline comes from WsClientInitializer with either the caller's handler builder
 * or a demo one. The connected channel is handed to a BootConnDisposer. Once dispose returns or
 * throws, the event loop group is shut down, ending the connection.
 */
package com.rennorex.netty.boot;

import com.rennorex.netty.NettyUtil;
import com.rennorex.netty.handler.WsClientHandlerBuilder;
import com.rennorex.netty.init.WsClientInitializer;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;


import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 引导远程连接客户端,支持websocket, 集成启动
 */
public class BootClientWs {

	protected Logger logger = LoggerFactory.getLogger(this.getClass());
	private String name;

	public BootClientWs(String name) {
		this.name = name;
	}
	
	public void start(String url, BootConnDisposer disposer, WsClientHandlerBuilder businessHandlerBuilder) throws Exception {
		URI uri = NettyUtil.parseURI(url);
		// The scheme check ignores case, so WSS also enables TLS; any other scheme, including
		// plain ws, gets a null SslContext.
		boolean ssl = "wss".equalsIgnoreCase( uri.getScheme() );
		final SslContext sslCtx;
		if (ssl) {
			// 使用平台默认的信任库验证证书
			sslCtx = SslContextBuilder.forClient().build();
		} else {
			sslCtx = null;
		}
		
		EventLoopGroup group = new NioEventLoopGroup();
		
		try {
			// Without a caller builder, a demo builder for the same URI is used.
			WsClientHandlerBuilder hb = businessHandlerBuilder != null ? businessHandlerBuilder : WsClientHandlerBuilder.demo(uri);
			WsClientInitializer initializer = new WsClientInitializer(uri, sslCtx, hb);
			
			Bootstrap b = new Bootstrap();
            // A connection not established within 3000 ms fails the connect future, and sync
            // rethrows that failure to the caller.
            b.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 3000);
            b.group(group).channel(NioSocketChannel.class).handler(initializer);

            // Start the client.
            Channel ch = b.connect(uri.getHost(), uri.getPort()).sync().channel();
			
			// dispose runs on the calling thread and owns the session; the channel stays open only
			// until it returns.
			if (disposer != null) {
				disposer.dispose(ch, name);
			} else {
				logger.warn("BootConnDisposer连接处理器 不存在，即将主动关闭连接。");
			}
		} finally {
			group.shutdownGracefully();
		}
	}

	private void handleConsoleInput(Channel ch) throws Exception {
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		while (true) {
			String msg = console.readLine();
			if (msg == null) {
				break;
			} else if ("bye".equals(msg.toLowerCase())) {
				ch.writeAndFlush(new CloseWebSocketFrame());
				ch.closeFuture().sync();
				break;
			} else if ("ping".equals(msg.toLowerCase())) {
				ch.writeAndFlush(new PingWebSocketFrame(Unpooled.wrappedBuffer(new byte[] { 8, 1, 8, 1 })));
			} else {
				ch.writeAndFlush(new TextWebSocketFrame(msg));
			}
		}
	}
}
