/*
 * Helpers for Netty client code. They normalise a WebSocket URL into a complete ws/wss URI and
 * build a version-13 client handshaker from that URI. They also format ByteBuf indexes for logs
 * and extract the bare host from a channel's remote address.
 */
package com.rennorex.netty;

import com.rennorex.tcg.msg.Msg;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;

import java.net.SocketAddress;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyUtil
{
	private static Logger logger = LoggerFactory.getLogger(NettyUtil.class);

	/**
	 * 解析字符串为URI
	 * @param urlStr
	 */
	public static URI parseURI(String urlStr) throws Exception{
		URI uri = new URI(urlStr);

		boolean needRebuild = false;

		String scheme = uri.getScheme();
		if(scheme==null){
			scheme = "ws";
			needRebuild = true;
		}
		// Any scheme other than ws or wss, compared case-insensitively, is rejected, so http URLs
		// throw rather than being mapped.
		if (!"ws".equalsIgnoreCase(scheme) && !"wss".equalsIgnoreCase(scheme)) {
			throw new Exception("Only WS(S) is supported.");
		}

		String host = uri.getHost();
		if(host==null){
			host = "127.0.0.1";
			needRebuild = true;
		}

		int port = uri.getPort();
		if(port==-1){
			if ("ws".equalsIgnoreCase(scheme)) {
				port = 80;
			} else if ("wss".equalsIgnoreCase(scheme)) {
				port = 443;
			}
			needRebuild = true;
		}

		if(needRebuild){
			uri = new URI(scheme,uri.getUserInfo(),host,port,uri.getPath(),uri.getQuery(),uri.getFragment());
		}

		return uri;
	}
	public static WebSocketClientHandshaker createWsClientHandshaker(URI uri){
		// No subprotocol is requested, extensions are allowed, and frames whose payload exceeds
		// Msg.MAX_FRAME_PAYLOAD_LENGTH are refused.
		return WebSocketClientHandshakerFactory.newHandshaker(
				uri, WebSocketVersion.V13, null, true, new DefaultHttpHeaders(), Msg.MAX_FRAME_PAYLOAD_LENGTH);
	}
	public static String printByteBuf(ByteBuf buf){
		return
				"maxCapacity=" + buf.maxCapacity() +  //最大容量
				", writableBytes=" + buf.writableBytes() +  //可写字节
				", maxWritableBytes=" + buf.maxWritableBytes() +  //最大可写字节，指还可以扩的容量
				", writerIndex=" + buf.writerIndex() +  //写指针
				", readableBytes=" + buf.readableBytes();
	}

	/**
	 * 获取地址，不带端口，不带/
	 * @param remoteAddress
	 * @return
	 */
	public static String getIP(SocketAddress remoteAddress){
		try{
			String str = ""+remoteAddress.toString();
			str = str.replace("/","").replace("[","").replace("]","");
			return str.substring(0, str.lastIndexOf(":"));
		}catch(Exception e){
			logger.error("解析远端客户端地址时出错",e);
		}
		return null;
	}
	public static String getIP(ChannelHandlerContext ctx){
		SocketAddress remoteAddress = ctx.channel().remoteAddress();
		// A channel with no remote address yields null without anything being logged.
		if(remoteAddress==null){
			return null;
		}
		return getIP(remoteAddress);
	}

}
