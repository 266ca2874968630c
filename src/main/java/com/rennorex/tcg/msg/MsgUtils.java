/*
 * Registers inbound message handlers and converts between frames and messages. initialize must run
 * before genMsgInput: it scans com.rennorex.tcg for MsgDef classes that extend MsgInput and keys
 * them by msgIdA-msgIdB. encode writes a version byte, ccid, codec, from, to, both ids and a
 * content flag, then codec-specific content. decode reads the same fields in the same order into a
 * Msg, so the two must change together.
 */
package com.rennorex.tcg.msg;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.protobuf.MessageLite;
import com.rennorex.basic.lang.ClassScanner;
import com.rennorex.tcg.codec.ZlibTool;
import com.rennorex.tcg.util.BBU;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MsgUtils {
    private static Logger logger = LoggerFactory.getLogger(MsgUtils.class);
    // 记录所有的消息输入类型，键为 "msgIdA-msgIdB"
    private static Map<String, Class<? extends MsgInput>> msgInputClassMap = new HashMap<>();

    /**
     * Joins the two ids with a dash, e.g. 3 and 12 give "3-12"; the dash keeps pairs like 1,23 and
     * 12,3 from colliding.
     */
    private static String genMsgInputClassKey(int msgIdA, int msgIdB) {
        return msgIdA + "-" + msgIdB;
    }

    /**
     * Returns a fresh handler for the id pair, or null when none is registered or construction
     * fails, e.g. when the class lacks a public no-argument constructor.
     */
    public static MsgInput genMsgInput(int msgIdA, int msgIdB) {
        String key = genMsgInputClassKey(msgIdA, msgIdB);
        Class<? extends MsgInput> clz = msgInputClassMap.get(key);
        if (clz == null) {
            return null;
        }

        try {
            return clz.getConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void initialize() {
        ClassScanner cs = new ClassScanner();
        Set<Class<?>> classes = cs.getClasses("com.rennorex.tcg", true);
        logger.info("扫描出{}个类", classes.size());

        for (Iterator<Class<?>> iterator = classes.iterator(); iterator.hasNext(); ) {
            Class<?> clz = iterator.next();
            MsgDef md = clz.getAnnotation(MsgDef.class);
            if (md == null) {
                continue;
            }

            // Annotated classes that are not MsgInput, such as MsgOutput subclasses, are skipped;
            // a later class with the same id pair replaces an earlier one.
            if (MsgInput.class.isAssignableFrom(clz)) {
                String key = genMsgInputClassKey(md.a(), md.b());
                msgInputClassMap.put(key, (Class<? extends MsgInput>) clz);
            }
        }
    }


    private static ObjectMapper om = new ObjectMapper();

    static {
        // Lets objects with no serializable properties encode as {} instead of throwing.
        om.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    }


    public static BinaryWebSocketFrame encode(MsgOutput msg, byte codec, byte fromWhom, byte toWhom, int msgIdA, int msgIdB, Object content) {
        ByteBuf buf = BBU.buffer();
        buf.writeByte(1); // version==1
        BBU.writeString(buf, msg.ccid);
        buf.writeByte(codec);
        buf.writeByte(fromWhom);
        buf.writeByte(toWhom);
        buf.writeInt(msgIdA);
        buf.writeInt(msgIdB);

        // Whether content is present depends on the content argument, not on the MsgDef hasContent
        // flag.
        boolean hasContent = content != null;
        buf.writeBoolean(hasContent);
        if (hasContent) {
            switch (codec) {
                case Msg.CODEC_TEXT:
                    BBU.writeString(buf, (String) content);
                    break;

                case Msg.CODEC_JSON:
                    try {
                        // A serialization failure is only logged, and the frame then ends after
                        // the content flag.
                        byte[] bytes = om.writeValueAsBytes(content);
                        BBU.writeAutoBytes(buf, bytes);
                    } catch (Exception e) {
                        logger.error("", e);
                    }
                    break;

                case Msg.CODEC_JSON_ZIP:
                    try {
                        byte[] bytes = om.writeValueAsBytes(content);
                        // The JSON bytes are zlib-compressed before the length-prefixed write;
                        // decode reverses this with uncompressString.
                        bytes = ZlibTool.instance.compress(bytes);
                        BBU.writeAutoBytes(buf, bytes);
                    } catch (Exception e) {
                        logger.error("", e);
                    }
                    break;

                case Msg.CODEC_PROTOBUF:
                    byte[] bytes = ((MessageLite) content).toByteArray();
                    BBU.writeAutoBytes(buf, bytes);
                    break;
            }
        }

        return new BinaryWebSocketFrame(buf);
    }

    public static Msg decode(ByteBuf buf) {
        Msg msg = new Msg();

        // The version byte is read only to advance the buffer; its value is not checked.
        byte version = buf.readByte();
        msg.ccid = BBU.readString(buf);
        msg.codec = buf.readByte();
        msg.fromWhom = buf.readByte();
        msg.toWhom = buf.readByte();
        msg.msgIdA = buf.readInt();
        msg.msgIdB = buf.readInt();
        msg.hasContent = buf.readBoolean();

        if (msg.hasContent) {
            // An unknown codec leaves both contentText and contentBytes null. Plain JSON stays as
            // text here for Msg.jsonValue to parse, and protobuf payloads are kept as raw bytes.
            switch (msg.codec) {
                case Msg.CODEC_TEXT:
                case Msg.CODEC_JSON:
                    msg.contentText = BBU.readString(buf);
                    break;

                case Msg.CODEC_JSON_ZIP:
                    byte[] bytes = BBU.readAutoBytes(buf);
                    msg.contentText = ZlibTool.instance.uncompressString(bytes);
                    break;

                case Msg.CODEC_PROTOBUF:
                    msg.contentBytes = BBU.readAutoBytes(buf);
                    break;
            }
        }

        return msg;
    }
}
