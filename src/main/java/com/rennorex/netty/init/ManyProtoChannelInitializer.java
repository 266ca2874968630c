/*
 * Inbound order is frame decoder, ProtobufDecoder into Any, then AnyCodec.decode, which tries
 * TYPES in list order. Outbound order runs the other way: AnyCodec.encode, ProtobufEncoder, then
 * LengthFieldPrepender. Every stage is created per channel, and the application handler is made by
 * reflection, so its class needs a public no-argument constructor.
 */
package com.rennorex.netty.init;

import com.google.protobuf.Any;
import com.google.protobuf.Message;
import com.rennorex.protobuf.DemoManyMacProto;
import com.rennorex.protobuf.DemoManyPcProto;
import com.rennorex.protobuf.DemoOneProto;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.MessageToMessageCodec;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;

import java.util.List;

/**
 * 一个通道上传多种protobuf消息：4字节长度头部分帧，每条消息包装成Any，收到后按类型解开
 */
public class ManyProtoChannelInitializer extends ChannelInitializer<SocketChannel>
{
	/** 可以解开的消息类型 */
	private static final List<Class<? extends Message>> TYPES = List.of(
			DemoManyPcProto.Pc.class, DemoManyMacProto.Mac.class, DemoOneProto.AddressBook.class);

	private final Class<? extends ChannelHandler> handlerClazz;

	public ManyProtoChannelInitializer(Class<? extends ChannelHandler> handlerClazz){
		this.handlerClazz = handlerClazz;
	}

	@Override
	protected void initChannel(SocketChannel ch) throws Exception{
		ChannelPipeline p = ch.pipeline();
		// Frames may be up to 1 MiB. The 4-byte header is stripped, so a 24-byte frame whose
		// header says 20 hands exactly 20 bytes to ProtobufDecoder.
		p.addLast(new LengthFieldBasedFrameDecoder(1024 * 1024, 0, 4, 0, 4));
		p.addLast(new LengthFieldPrepender(4));
		p.addLast(new ProtobufDecoder(Any.getDefaultInstance()));
		p.addLast(new ProtobufEncoder());
		p.addLast(new AnyCodec());
		p.addLast(handlerClazz.getConstructor().newInstance());
	}

	private static class AnyCodec extends MessageToMessageCodec<Any, Message>
	{
		@Override
		protected void encode(ChannelHandlerContext ctx, Message msg, List<Object> out){
			out.add(Any.pack(msg));
		}

		@Override
		protected void decode(ChannelHandlerContext ctx, Any any, List<Object> out) throws Exception{
			for(Class<? extends Message> type : TYPES){
				if(any.is(type)){
					out.add(any.unpack(type));
					return;
				}
			}
			// An Any whose type URL matches no entry in TYPES fails the decode rather than being
			// dropped silently.
			throw new IllegalArgumentException("未知的消息类型：" + any.getTypeUrl());
		}
	}
}
