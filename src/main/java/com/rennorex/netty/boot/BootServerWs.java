/*
 * Runs a Netty WebSocket server on a port, optionally over TLS, with a business handler class
 * passed to WsServerInitializer. start binds and blocks the calling thread until the server
 * channel closes, then shuts down both event loop groups. run wraps start for use on its own
 * thread, logging failures and passing them to the error handler.
 */
package com.rennorex.netty.boot;

import com.rennorex.netty.handler.SslHandlerBuilder;
import com.rennorex.netty.init.WsServerInitializer;
import com.rennorex.tcg.server.ServerParam;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 引导启动服务器（WS/WSS形式）
 */
public class BootServerWs implements Runnable {
	
	private Logger logger = LoggerFactory.getLogger( BootServerWs.class );
	
	private String websocketPath; //服务路径
	private String domainName; //域名
	private int port;
	private boolean ssl;
	private final Class<? extends ChannelHandler> businessHandlerClazz; //业务处理器
	private BootErrorHandler errorHandler;
	
	public void setErrorHandler(BootErrorHandler handler) {
		this.errorHandler = handler;
	}
	
	/**
	 * Read when start builds the initializer and sizes the boss and worker groups, so changes must
	 * be made before start is called.
	 */
	public ServerParam param = new ServerParam();
	
	public BootServerWs(String websocketPath, int port, Class<? extends ChannelHandler> businessHandlerClazz) {
		// Plain ws without TLS, so no domain name is needed.
		this(websocketPath, port, businessHandlerClazz, false, null);
	}
	
	/**
	 * @param websocketPath
	 * @param port
	 * @param businessHandlerClazz
	 * @param ssl 是否启用SSL
	 * @param domainName 域名
	 */
	public BootServerWs(String websocketPath, int port, 
			Class<? extends ChannelHandler> businessHandlerClazz, 
			boolean ssl, 
			String domainName) {
		this.websocketPath = websocketPath;
		this.port = port;
		this.businessHandlerClazz = businessHandlerClazz;
		this.ssl = ssl;
		this.domainName = domainName;
	}

	@Override
	public void run() {
		try {
			// Blocks until the server channel closes, so run only returns after shutdown or a
			// failure.
			this.start(); //blocking
		} catch (Exception e) {
			logger.error("启动服务器失败", e);
			// 有异常时，中断当前线程
			Thread.currentThread().interrupt();
			
			// 异常处理
			if (errorHandler != null) {
				errorHandler.handle(e);
			}
		}
	}
	
	/**
	 * 启动服务器
	 */
	public void start() throws Exception {
		SslHandlerBuilder sslHandlerBuilder = null;
		if (ssl) {
			logger.info("现在是ssl模式");
			// domainName is only used on this path.
			sslHandlerBuilder = new SslHandlerBuilder(domainName);
		}

		WsServerInitializer initializer = new WsServerInitializer(
				param,
				websocketPath, 
				sslHandlerBuilder, 
				businessHandlerClazz);
		
		EventLoopGroup bossGroup = new NioEventLoopGroup(param.bossThreads);
		EventLoopGroup workerGroup = new NioEventLoopGroup(param.workerThreads);
		try {
			ServerBootstrap b = new ServerBootstrap();
			b.group(bossGroup, workerGroup);
			b.channel(NioServerSocketChannel.class);
			b.childHandler(initializer);
			Channel ch = b.bind(port).sync().channel();
			ch.closeFuture().sync();
		} finally {
			bossGroup.shutdownGracefully();
			workerGroup.shutdownGracefully();
		}
	}
}
