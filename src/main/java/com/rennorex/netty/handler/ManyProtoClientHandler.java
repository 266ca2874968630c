/*
 * Logs each decoded reply as its class's simple name plus its text form, trimmed, with newlines
 * turned into spaces so a multi-field message fits on one line.
 */
package com.rennorex.netty.handler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 打印服务端的回复
 */
public class ManyProtoClientHandler extends SimpleChannelInboundHandler<Object>
{
	private static Logger logger = LoggerFactory.getLogger(ManyProtoClientHandler.class);

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, Object msg){
		logger.info("收到服务端回复：{} {}", msg.getClass().getSimpleName(), msg.toString().trim().replace('\n', ' '));
	}
}
