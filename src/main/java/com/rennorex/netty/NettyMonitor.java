/*
 * Process-wide connection and traffic statistics. Channel handlers call the static hooks to bump
 * SpeedCount counters, and a timer calls log to print the counters along with an SSL exception
 * tally. All state is static, so every channel shares it.
 */
package com.rennorex.netty;

import com.rennorex.tcg.util.SpeedCount;

import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyMonitor
{
	private static Logger logger = LoggerFactory.getLogger(NettyMonitor.class);

	private static SpeedCount connectNum = new SpeedCount("连接数");
	private static SpeedCount disconnectNum = new SpeedCount("断开数");
	private static SpeedCount readNum = new SpeedCount("读取消息数");

	/**
	 * A plain int written by callers outside this class; log reports it only while it is above
	 * zero.
	 */
	public static int sslProtocolExceptionNum = 0;//sslProtocolException异常


	/**
	 * 输出日志
	 * 在定时器中调用
	 */
	public static void log(){
		logger.info("{}, {}, {}",connectNum.print(),disconnectNum.print(),readNum.print());
		boolean needLogException = false;
		StringBuilder sb = new StringBuilder();
		if(sslProtocolExceptionNum>0){
			needLogException = true;
			sb.append("SSLProtocolException="+sslProtocolExceptionNum+"次, ");
		}

		// The exception line is written only when a tally is non-zero, so quiet periods log just
		// the three counters.
		if(needLogException) {
			logger.info("异常统计：{}", sb.toString());
		}
	}

	public static void channelRead0(ChannelHandlerContext ctx, Object msg){
		readNum.add();
	}

	public static void channelActive(ChannelHandlerContext ctx){
		connectNum.add();
	}
	public static void channelInactive(ChannelHandlerContext ctx){
		disconnectNum.add();
	}
	public static void exceptionCaught(ChannelHandlerContext ctx, Throwable cause){
		disconnectNum.add();
	}
}
