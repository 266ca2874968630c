/*
 * Holds one decoded inbound message. MsgUtils.decode fills the header fields and then, by codec,
 * either contentText (text, JSON or unzipped JSON) or contentBytes (protobuf). jsonValue parses
 * contentText into the requested class.
 */
package com.rennorex.tcg.msg;

import com.rennorex.tcg.util.JsonUtils;

import io.netty.channel.ChannelHandlerContext;

public class Msg {
    public static final int MAX_FRAME_PAYLOAD_LENGTH = 256 * 1024;

    public ChannelHandlerContext ctx;

    public static final byte WHOM_CLIENT = 0;
    public static final byte WHOM_ZONE = 2;

    public static final byte CODEC_TEXT = 0;
    public static final byte CODEC_JSON = 1;
    public static final byte CODEC_JSON_ZIP = 2;
    public static final byte CODEC_PROTOBUF = 10;

    public String ccid;
    public byte codec;
    public byte fromWhom;
    public byte toWhom;
    public int msgIdA, msgIdB;
    public boolean hasContent;

    public String contentText;
    public byte[] contentBytes;

    public <T> T jsonValue(Class<T> clazz) {
        return JsonUtils.decode(contentText, clazz);
    }
}
