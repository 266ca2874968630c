/*
 * Base for outbound messages; code and note carry the result, and 0 means success. encode reads
 * the subclass's MsgDef to pick the content: note alone for text, the object itself for JSON, and
 * toProto for protobuf. It then hands the header fields and that content to MsgUtils.encode.
 */
package com.rennorex.tcg.msg;

import com.google.protobuf.MessageLite;
import com.rennorex.api.ApiField;
import com.rennorex.basic.pattern.result.EcResult;
import com.rennorex.tcg.util.ServerMonitor;

import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;

/**
 * 所有发送的消息的父类
 *
 */
public class MsgOutput {
    @ApiField(note = "消息结果代码")
    public int code = 0;

    @ApiField(note = "消息结果备注", description = "当编码解码方式是text时候，这就是全部的内容")
    public String note = "";

    @ApiField(note = "对应客户的cid")
    public String ccid;

    public boolean ok() {
        return code == 0;
    }

    public MsgOutput ec(EcResult r) {
        code = r.getErrorcode();
        note = r.getErrormsg();
        return this;
    }

    public MsgOutput success(String message) {
        code = 0;
        note = message;
        return this;
    }

    /**
     * The code is taken as a byte, so it ranges from -128 to 127; the overload without a code uses
     * -1.
     */
    public MsgOutput fail(byte errorcode, String message) {
        code = errorcode;
        note = message;
        return this;
    }

    public MsgOutput fail(String message) {
        return fail((byte) -1, message);
    }

    /**
     * Returns null unless overridden, and a null content makes MsgUtils.encode write the frame
     * with hasContent false.
     */
    protected MessageLite toProto() {
        return null;
    }

    public BinaryWebSocketFrame encode() {
        ServerMonitor.count.msgEncode.add();
        ServerMonitor.cost.msgEncode.start();
        MsgDef md = getClass().getAnnotation(MsgDef.class);
        if (md == null) {
            throw new RuntimeException("该消息未定义！请补充MsgDef注解");
        }

        Object content = null;
        switch (md.codec()) {
            case Msg.CODEC_TEXT:
                content = note;
                break;
            case Msg.CODEC_JSON:
            case Msg.CODEC_JSON_ZIP:
                content = this;
                break;
            case Msg.CODEC_PROTOBUF:
                content = toProto();
                break;
            // An unknown codec leaves content null, so the frame carries only a header.
            default:
                break;
        }
        BinaryWebSocketFrame frame = MsgUtils.encode(this, md.codec(), md.from(), md.to(), md.a(), md.b(), content);
        ServerMonitor.cost.msgEncode.stop();
        return frame;
    }
}
