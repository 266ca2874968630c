/*
 * Accepts TCP connections, logs each Pc or Mac message it decodes and sends the same object back.
 * start pairs a single-thread accept group with a default worker group.
 * ManyProtoChannelInitializer builds every connection's pipeline and creates a fresh
 * ManyProtoServerHandler for each channel by reflection, so that nested class must keep a public
 * no-argument constructor.
 */
package com.rennorex.netty.boot;

import com.rennorex.netty.init.ManyProtoChannelInitializer;
import com.rennorex.protobuf.DemoManyMacProto;
import com.rennorex.protobuf.DemoManyPcProto;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 引导启动服务器（TCP，多种protobuf消息）
 */
public class BootServer {

	private static Logger logger = LoggerFactory.getLogger(BootServer.class);

	/**
	 * 启动服务器，阻塞直到服务器关闭
	 */
	public void start(int port) throws Exception {
		EventLoopGroup bossGroup = new NioEventLoopGroup(1);
		EventLoopGroup workerGroup = new NioEventLoopGroup();
		try {
			// bind(port).sync() throws here if the port is taken, and the finally block still
			// shuts down both groups; closeFuture().sync() is what keeps the calling thread
			// waiting.
			new ServerBootstrap().group(bossGroup, workerGroup)
					.channel(NioServerSocketChannel.class)
					.childHandler(new ManyProtoChannelInitializer(ManyProtoServerHandler.class))
					.bind(port).sync().channel().closeFuture().sync();
		} finally {
			bossGroup.shutdownGracefully();
			workerGroup.shutdownGracefully();
		}
	}

	/**
	 * 打印收到的Pc和Mac，并把它回复给客户端
	 */
	public static class ManyProtoServerHandler extends SimpleChannelInboundHandler<Object> {
		@Override
		protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
			if (msg instanceof DemoManyPcProto.Pc) {
				DemoManyPcProto.Pc pc = (DemoManyPcProto.Pc) msg;
				logger.info("收到Pc: name={}, price={}", pc.getName(), pc.getPrice());
			} else if (msg instanceof DemoManyMacProto.Mac) {
				DemoManyMacProto.Mac mac = (DemoManyMacProto.Mac) msg;
				logger.info("收到Mac: name={}, price={}", mac.getName(), mac.getPrice());
			} else {
				logger.info("收到: {}", msg);
			}
			// The handler writes back the message object it received; AnyCodec further down the
			// pipeline packs it into Any before it is length-framed.
			ctx.writeAndFlush(msg);
		}
	}
}
