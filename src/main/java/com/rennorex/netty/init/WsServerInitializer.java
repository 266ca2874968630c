/*
 * The shaping handler is built once in the constructor and added to every channel, so its read and
 * write limits apply to all connections together. Everything else is created per channel. The
 * business handler is made by reflection and needs a public no-argument constructor. Taking
 * Channel rather than SocketChannel lets an EmbeddedChannel run this initializer directly.
 */
package com.rennorex.netty.init;

import com.rennorex.netty.handler.SslHandlerBuilder;
import com.rennorex.tcg.msg.Msg;
import com.rennorex.tcg.server.ServerParam;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.handler.traffic.GlobalTrafficShapingHandler;

import java.util.concurrent.Executors;

/**
 * websocket服务端的pipeline：[ssl] [流量整形] http编解码 websocket协议 业务处理器
 */
public class WsServerInitializer extends ChannelInitializer<Channel>
{
	private final String websocketPath;
	private final SslHandlerBuilder sslHandlerBuilder;
	private final Class<? extends ChannelHandler> businessHandlerClazz;
	/** 所有连接共用，param.trafficShaping为false时为null */
	private final GlobalTrafficShapingHandler trafficShapingHandler;

	public WsServerInitializer(ServerParam param, String websocketPath, SslHandlerBuilder sslHandlerBuilder,
			Class<? extends ChannelHandler> businessHandlerClazz){
		this.websocketPath = websocketPath;
		this.sslHandlerBuilder = sslHandlerBuilder;
		this.businessHandlerClazz = businessHandlerClazz;
		// GlobalTrafficShapingHandler takes the write limit before the read limit; the scheduled
		// pool runs its timing checks.
		this.trafficShapingHandler = !param.trafficShaping ? null : new GlobalTrafficShapingHandler(
				Executors.newScheduledThreadPool(param.initializerScheduledExecutorPoolSize),
				param.trafficShapingWriteLimit, param.trafficShapingReadLimit);
	}

	@Override
	protected void initChannel(Channel ch) throws Exception{
		ChannelPipeline p = ch.pipeline();
		if(sslHandlerBuilder!=null){
			p.addLast(sslHandlerBuilder.build(ch));
		}
		if(trafficShapingHandler!=null){
			// Placed after the SSL handler, it measures bytes on the decrypted side.
			p.addLast(trafficShapingHandler);
		}
		p.addLast(new HttpServerCodec());
		p.addLast(new HttpObjectAggregator(65536));
		// No subprotocols, extensions allowed, and frame payloads capped at
		// Msg.MAX_FRAME_PAYLOAD_LENGTH. HTTP requests for other paths continue to the business
		// handler.
		p.addLast(new WebSocketServerProtocolHandler(websocketPath, null, true, Msg.MAX_FRAME_PAYLOAD_LENGTH));
		p.addLast(businessHandlerClazz.getConstructor().newInstance());
	}
}
