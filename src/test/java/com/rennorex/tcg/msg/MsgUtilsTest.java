/*
 * Each nested output class carries a MsgDef with its codec, id pair a and b, direction and title.
 * roundTrip encodes one and decodes the resulting buffer, and assertHeader checks that those
 * fields survive. Further tests cover a class without MsgDef, input registration by id pair, and a
 * length prefix that exceeds the buffer.
 */
package com.rennorex.tcg.msg;

import static org.junit.jupiter.api.Assertions.*;

import com.google.protobuf.MessageLite;
import com.rennorex.netty.NettyHandy;
import com.rennorex.protobuf.DemoManyPcProto;
import com.rennorex.tcg.util.BBU;
import com.rennorex.tcg.util.ServerMonitor;

import io.netty.buffer.ByteBuf;

import org.junit.jupiter.api.Test;

class MsgUtilsTest {
    @MsgDef(codec = Msg.CODEC_TEXT, a = 1, b = 1, from = Msg.WHOM_ZONE, to = Msg.WHOM_CLIENT, hasContent = true, title = "text")
    static class TextOutput extends MsgOutput {
    }

    @MsgDef(codec = Msg.CODEC_JSON, a = 1, b = 2, from = Msg.WHOM_ZONE, to = Msg.WHOM_CLIENT, hasContent = true, title = "json")
    static class JsonOutput extends MsgOutput {
        public int gold = 5;
    }

    /**
     * Inherits gold from JsonOutput but has its own MsgDef, so only the codec and id b differ.
     */
    @MsgDef(codec = Msg.CODEC_JSON_ZIP, a = 1, b = 3, from = Msg.WHOM_ZONE, to = Msg.WHOM_CLIENT, hasContent = true, title = "zip")
    static class JsonZipOutput extends JsonOutput {
    }

    @MsgDef(codec = Msg.CODEC_PROTOBUF, a = 1, b = 4, from = Msg.WHOM_ZONE, to = Msg.WHOM_CLIENT, hasContent = true, title = "proto")
    static class ProtoOutput extends MsgOutput {
        @Override
        protected MessageLite toProto() {
            return NettyHandy.getDemoManyPcProto("Dell-A330", 2999);
        }
    }

    @MsgDef(codec = Msg.CODEC_JSON, a = 9, b = 1, from = Msg.WHOM_CLIENT, to = Msg.WHOM_ZONE, hasContent = true, title = "in")
    public static class PingInput extends MsgInput {
        @Override
        public void handle(Msg msg) {
        }
    }

    private static Msg roundTrip(MsgOutput out) {
        // Every output gets the same ccid so assertHeader can check it.
        out.ccid = "c-1";
        return MsgUtils.decode(out.encode().content());
    }

    private static void assertHeader(Msg msg, byte codec, int b) {
        assertEquals("c-1", msg.ccid);
        assertEquals(codec, msg.codec);
        assertEquals(Msg.WHOM_ZONE, msg.fromWhom);
        assertEquals(Msg.WHOM_CLIENT, msg.toWhom);
        assertEquals(1, msg.msgIdA);
        assertEquals(b, msg.msgIdB);
        assertTrue(msg.hasContent);
    }

    @Test
    void eachCodecDecodesBackToTheSameMessage() throws Exception {
        long encoded = ServerMonitor.count.msgEncode.num();

        Msg text = roundTrip(new TextOutput().success("hello 你好"));
        assertHeader(text, Msg.CODEC_TEXT, 1);
        assertEquals("hello 你好", text.contentText);

        // Both variants decode into JsonOutput.class; fail is expected to set code to -1 and note
        // to the given text.
        for (JsonOutput out : new JsonOutput[]{new JsonOutput(), new JsonZipOutput()}) {
            out.gold = 42;
            Msg json = roundTrip(out.fail("no"));
            assertHeader(json, out instanceof JsonZipOutput ? Msg.CODEC_JSON_ZIP : Msg.CODEC_JSON, out instanceof JsonZipOutput ? 3 : 2);
            JsonOutput back = json.jsonValue(JsonOutput.class);
            assertEquals(42, back.gold);
            assertEquals(-1, back.code);
            assertEquals("no", back.note);
        }

        Msg proto = roundTrip(new ProtoOutput());
        assertHeader(proto, Msg.CODEC_PROTOBUF, 4);
        assertEquals(NettyHandy.getDemoManyPcProto("Dell-A330", 2999), DemoManyPcProto.Pc.parseFrom(proto.contentBytes));

        // Four encode calls ran above, text, two JSON variants and protobuf, so the counter must
        // rise by exactly 4.
        assertEquals(encoded + 4, ServerMonitor.count.msgEncode.num());
    }

    @Test
    void messageWithoutMsgDefIsRefused() {
        // A plain MsgOutput has no MsgDef, so encoding it is expected to throw.
        assertThrows(RuntimeException.class, () -> new MsgOutput().encode());
    }

    @Test
    void initializeRegistersTheMsgDefInputs() {
        MsgUtils.initialize();
        assertInstanceOf(PingInput.class, MsgUtils.genMsgInput(9, 1));
        // Lookup uses the a and b pair from MsgDef: 9 and 1 give PingInput, while 9 and 2 match
        // nothing and give null.
        assertNull(MsgUtils.genMsgInput(9, 2));
    }

    @Test
    void readAutoBytesRefusesALengthBeyondTheBuffer() {
        ByteBuf buf = BBU.buffer();
        // The length says 10 bytes but only 3 follow, so reading must fail instead of returning
        // short data.
        buf.writeInt(10);
        buf.writeBytes(new byte[3]);
        assertThrows(IndexOutOfBoundsException.class, () -> BBU.readAutoBytes(buf));
    }
}
