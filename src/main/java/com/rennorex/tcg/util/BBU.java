/*
 * Helpers for values in Netty ByteBufs, each stored as a four-byte int length followed by its
 * bytes. Each read method undoes its matching write method, and strings use the shared charset.
 */
package com.rennorex.tcg.util;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;

import java.nio.charset.Charset;

/**
 * Every buffer comes from the unpooled allocator.
 */
public class BBU {
    /**
     * Public, static and mutable, so changing it affects both readString and writeString for all
     * callers.
     */
    public static Charset charset = Charset.forName("UTF-8");

    public static ByteBuf buffer() {
        return UnpooledByteBufAllocator.DEFAULT.buffer();
    }

    public static ByteBuf buffer(int initialCapacity) {
        return UnpooledByteBufAllocator.DEFAULT.buffer(initialCapacity);
    }

    /*
     * 读取直接字符串
     */
    public static String readString(ByteBuf buf) {
        int len = buf.readInt();
        // A zero or negative length yields null, so a written null and a written empty string both
        // read back as null.
        if (len <= 0) {
            return null;
        }
        return buf.readCharSequence(len, charset).toString();
    }

    /*
     * 写入直接字符串
     */
    public static void writeString(ByteBuf buf, String str) {
        // Null is written as length 0, which readString turns back into null.
        if (str == null) {
            buf.writeInt(0);
        } else {
            byte[] bytes = str.getBytes(charset);
            buf.writeInt(bytes.length);
            buf.writeBytes(bytes);
        }
    }

    /*
     * 读取自适应字节数组（长度前缀）
     */
    public static byte[] readAutoBytes(ByteBuf buf) {
        int contentBytesLen = buf.readInt();
        // The length is checked before allocating, so a corrupt prefix such as -1, or 100 with
        // only 10 bytes left, throws instead of creating an array of that size.
        if (contentBytesLen < 0 || contentBytesLen > buf.readableBytes()) {
            throw new IndexOutOfBoundsException("length " + contentBytesLen + " exceeds readable bytes " + buf.readableBytes());
        }
        byte[] contentBytes = new byte[contentBytesLen];
        buf.readBytes(contentBytes);
        return contentBytes;
    }

    /*
     * 写入自适应字节数组（长度前缀）
     */
    public static void writeAutoBytes(ByteBuf buf, byte[] bytes) {
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
    }
}
