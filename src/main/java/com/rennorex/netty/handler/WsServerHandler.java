/*
 * Every lifecycle event, read and error is reported to NettyMonitor before it is handled here.
 * Text frames get an echo prefixed with a fixed reply text. A FullHttpRequest that reaches this
 * handler is copied into a WebRequest and answered by one shared controller, serialized as JSON,
 * after which the connection closes. Other message types are ignored, and
 * SimpleChannelInboundHandler releases them.
 */
package com.rennorex.netty.handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rennorex.basic.net.http.LocationSearch;
import com.rennorex.netty.NettyMonitor;
import com.rennorex.netty.NettyUtil;
import com.rennorex.tcg.web.WebController;
import com.rennorex.tcg.web.WebRequest;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.util.CharsetUtil;

import javax.net.ssl.SSLProtocolException;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * websocket服务端业务处理器：每个文本帧回复一个文本帧，普通http请求交给WebController
 */
public class WsServerHandler extends SimpleChannelInboundHandler<Object>
{
	private static Logger logger = LoggerFactory.getLogger(WsServerHandler.class);
	private static ObjectMapper om = new ObjectMapper();
	/**
	 * An anonymous subclass with no overrides, so handle runs WebController's own code; one
	 * instance serves all channels.
	 */
	private static WebController controller = new WebController(){};

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception{
		NettyMonitor.channelActive(ctx);
		super.channelActive(ctx);
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception{
		NettyMonitor.channelInactive(ctx);
		super.channelInactive(ctx);
	}

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception{
		NettyMonitor.channelRead0(ctx, msg);
		if(msg instanceof TextWebSocketFrame){
			String text = ((TextWebSocketFrame) msg).text();
			logger.info("收到{}的消息：{}", NettyUtil.getIP(ctx), text);
			ctx.writeAndFlush(new TextWebSocketFrame("服务端已收到：" + text));
		}else if(msg instanceof FullHttpRequest){
			handleHttp(ctx, (FullHttpRequest) msg);
		}
	}

	private void handleHttp(ChannelHandlerContext ctx, FullHttpRequest req) throws Exception{
		WebRequest request = new WebRequest();
		request.uri = req.uri();
		// path drops the query string, so "/api/info?a=1" gives "/api/info", while uri keeps the
		// whole string for LocationSearch.
		request.path = new QueryStringDecoder(req.uri()).path();
		request.body = req.content().toString(CharsetUtil.UTF_8);
		request.query = new LocationSearch(req.uri());
		request.headers = req.headers();

		byte[] json = om.writeValueAsBytes(controller.handle(request));
		// The status is always 200, and the buffer wraps the JSON array rather than copying it.
		FullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, Unpooled.wrappedBuffer(json));
		res.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json; charset=UTF-8");
		HttpUtil.setContentLength(res, json.length);
		// The explicit content length tells the client where the body ends, and the CLOSE listener
		// ends the connection after each response, so there is one request per connection.
		ctx.writeAndFlush(res).addListener(ChannelFutureListener.CLOSE);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause){
		NettyMonitor.exceptionCaught(ctx, cause);
		// indexOfType walks the whole cause chain, so an SSLProtocolException wrapped in a
		// DecoderException is still counted.
		if(ExceptionUtils.indexOfType(cause, SSLProtocolException.class) >= 0){
			NettyMonitor.sslProtocolExceptionNum++;
		}
		logger.warn("连接异常，关闭连接：{}", cause.toString());
		ctx.close();
	}
}
