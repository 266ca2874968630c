/*
 * TLS goes first so every byte below it is encrypted. The aggregator is needed because the handler
 * casts the handshake reply to FullHttpResponse; a reply larger than 8192 bytes cannot be
 * aggregated.
 */
package com.rennorex.netty.init;

import com.rennorex.netty.handler.WsClientHandlerBuilder;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.ssl.SslContext;

import java.net.URI;

/**
 * websocket客户端的pipeline：[ssl] http编解码 业务处理器
 */
public class WsClientInitializer extends ChannelInitializer<SocketChannel>
{
	private final URI uri;
	private final SslContext sslCtx;
	private final WsClientHandlerBuilder handlerBuilder;

	public WsClientInitializer(URI uri, SslContext sslCtx, WsClientHandlerBuilder handlerBuilder){
		this.uri = uri;
		this.sslCtx = sslCtx;
		this.handlerBuilder = handlerBuilder;
	}

	@Override
	protected void initChannel(SocketChannel ch){
		ChannelPipeline p = ch.pipeline();
		if(sslCtx!=null){
			// Host and port tell the SSL engine which server it is talking to; a null context
			// means plain ws.
			p.addLast(sslCtx.newHandler(ch.alloc(), uri.getHost(), uri.getPort()));
		}
		p.addLast(new HttpClientCodec());
		p.addLast(new HttpObjectAggregator(8192));
		p.addLast(handlerBuilder.build());
	}
}
