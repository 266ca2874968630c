/*
 * build is called once per connection, and demo's lambda makes a new DemoHandler and handshaker
 * every time, because handshake state belongs to one channel. Inside DemoHandler, write and
 * channelRead work together through pending: write parks frames until isHandshakeComplete turns
 * true. channelRead completes the handshake on the first response, then drains the queue in order
 * and flushes it.
 */
package com.rennorex.netty.handler;

import com.rennorex.netty.NettyUtil;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.PendingWriteQueue;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.util.ReferenceCountUtil;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 为每个连接创建websocket客户端的业务处理器
 */
public interface WsClientHandlerBuilder
{
	ChannelHandler build();

	/**
	 * 演示用：握手，打印收到的文本帧，收到关闭帧时关闭连接
	 */
	static WsClientHandlerBuilder demo(URI uri){
		return () -> new DemoHandler(NettyUtil.createWsClientHandshaker(uri));
	}

	class DemoHandler extends ChannelDuplexHandler
	{
		private static Logger logger = LoggerFactory.getLogger(WsClientHandlerBuilder.class);
		private final WebSocketClientHandshaker handshaker;
		/** 握手完成之前写入的帧，握手完成后再发送 */
		private PendingWriteQueue pending;

		DemoHandler(WebSocketClientHandshaker handshaker){
			this.handshaker = handshaker;
		}

		@Override
		public void handlerAdded(ChannelHandlerContext ctx){
			pending = new PendingWriteQueue(ctx);
		}

		@Override
		public void channelActive(ChannelHandlerContext ctx) throws Exception{
			handshaker.handshake(ctx.channel());
			super.channelActive(ctx);
		}

		@Override
		public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception{
			// Only frames wait. The handshake request is an HTTP message that also passes through
			// this write method, so queueing it as well would stop the handshake from ever being
			// sent.
			if(msg instanceof WebSocketFrame && !handshaker.isHandshakeComplete()){
				pending.add(msg, promise);
				return;
			}
			super.write(ctx, msg, promise);
		}

		@Override
		public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception{
			try{
				if(!handshaker.isHandshakeComplete()){
					// Before completion, the first inbound message must be the aggregated
					// handshake response. Anything else fails the cast or the handshake check,
					// reaches exceptionCaught and closes the channel.
					handshaker.finishHandshake(ctx.channel(), (FullHttpResponse) msg);
					logger.info("websocket握手完成");
					pending.removeAndWriteAll();
					ctx.flush();
				}else if(msg instanceof TextWebSocketFrame){
					logger.info("收到服务端消息：{}", ((TextWebSocketFrame) msg).text());
				}else if(msg instanceof CloseWebSocketFrame){
					ctx.channel().close();
				}
			}finally{
				// Messages end here and are never passed on, so each one is released whatever
				// branch ran; frames of other types are simply dropped.
				ReferenceCountUtil.release(msg);
			}
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause){
			logger.error("websocket客户端异常", cause);
			ctx.close();
		}
	}
}
