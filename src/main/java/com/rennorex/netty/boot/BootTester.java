/*
 * Factory methods return BootConnDisposer lambdas that send sample traffic over a connected
 * channel: strings, JSON text, protobuf messages or WebSocket text frames. Each lambda writes on
 * the calling thread and sleeps before returning. This keeps the connection open about one more
 * second before the caller shuts down its group.
 */
package com.rennorex.netty.boot;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rennorex.netty.NettyConf;
import com.rennorex.netty.NettyHandy;
import com.rennorex.netty.def.FrameType;
import com.rennorex.protobuf.DemoManyMacProto;
import com.rennorex.protobuf.DemoManyPcProto;
import com.rennorex.protobuf.DemoOneProto;

import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.util.HashMap;
import java.util.Map;

/**
 * 测试用例　构建
 */
public abstract class BootTester {

	private static int msgSent = 0;
	
	public static BootConnDisposer forString() {
		return (ch, clientName) -> {
			for (int i = 0; i < 5; i++) {
				// Only the delimiter mode appends CRLF; in length mode the bare string is written.
				// Each of the five sends is followed by a one-second pause.
				if (NettyConf.frameType == FrameType.delimiter) {
					// 发送字符串给服务器端
					ch.writeAndFlush("您好，我是客户端" + clientName + "\r\n");
				} else if (NettyConf.frameType == FrameType.length) {
					String content = "嗨，I am 客户端哟！";
					ch.writeAndFlush(content);
				}
				Thread.sleep(1000);
			}
		};
	}
	
	public static BootConnDisposer forJson() {
		return (ch, clientName) -> {
			// 序列化后，写入Json数据
			for (int i = 0; i < 3; i++) {
				// HashMap gives no key order, so the field order in the JSON text is not fixed.
				Map<String, Object> sth = new HashMap<>();
				sth.put("name", "Lily");
				sth.put("age", i);
				ObjectMapper mapper = new ObjectMapper();
				String json = mapper.writeValueAsString(sth);
				ch.writeAndFlush(json);
			}
			Thread.sleep(1000);
		};
	}

	public static BootConnDisposer forOneProto() {
		return (ch, clientName) -> {		
			// 写入Proto数据
			for (int i = 0; i < 3; i++) {
				DemoOneProto.AddressBook a = NettyHandy.getDemoOneProto("吴客户", "孙客户");
				ch.writeAndFlush(a);
			}
			Thread.sleep(1000);
		};
	}

	public static BootConnDisposer forManyProto() {
		return (ch, clientName) -> {
			// 写入Proto数据
			for (int i = 0; i < 2; i++) {
				DemoManyPcProto.Pc pc = NettyHandy.getDemoManyPcProto("Dell-A330", 2999);
				// 通道向服务端写入数据
				ch.writeAndFlush(pc);

				DemoManyMacProto.Mac mac = NettyHandy.getDemoManyMacProto("MacBook2019", 13999);
				// 通道向服务端写入数据
				ch.writeAndFlush(mac);
			}
			Thread.sleep(1000);
		};
	}

	public static BootConnDisposer forWs() {
		return (ch, clientName) -> {
			// 测试：客户端 发送请求到 服务端
			for (int i = 0; i < 2; i++) {
				String times = "【" + i + "】";
				TextWebSocketFrame textFrame = new TextWebSocketFrame("I am " + clientName + times);
				ch.writeAndFlush(textFrame);
			}
			Thread.sleep(1000);
		};
	}
	
}
