/*
 * The same round-trip and edge-case checks run against both GzipTool and ZlibTool.
 */
package com.rennorex.tcg.codec;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class CodecToolTest {
    @Test
    void gzipAndZlibRoundTripTheSameText() {
        // Each repeat is 9 characters and 13 UTF-8 bytes, so the input is 9000 characters; the
        // repetitive text must compress below that count.
        String text = "中文abc123,".repeat(1000);
        for (CodecTool tool : List.of(GzipTool.instance, ZlibTool.instance)) {
            byte[] bin = tool.compressString(text);
            assertTrue(bin.length < text.length(), tool.getClass().getSimpleName());
            assertEquals(text, tool.uncompressString(bin));
        }
    }

    @Test
    void emptyOrNullInputComesBackAsGiven() {
        for (CodecTool tool : List.of(GzipTool.instance, ZlibTool.instance)) {
            assertNull(tool.compressString(null));
            assertNull(tool.uncompress(null));
            assertArrayEquals(new byte[0], tool.uncompress(new byte[0]));
        }
    }
}
