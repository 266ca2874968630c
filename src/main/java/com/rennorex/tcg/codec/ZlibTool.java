/*
 * Overrides only the byte-array methods of GzipTool with java.util.zip Deflater and Inflater, each
 * drained through a 1024-byte buffer.
 */
package com.rennorex.tcg.codec;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * zlib格式（deflate），字符串的压缩解压沿用GzipTool
 */
public class ZlibTool extends GzipTool {
    public static ZlibTool instance = new ZlibTool();
    private static Logger logger = LoggerFactory.getLogger(ZlibTool.class);

    @Override
    public byte[] compress(byte[] dataRaw) {
        Deflater deflater = new Deflater();
        deflater.setInput(dataRaw);
        // finish marks the input complete, so the loop ends once deflater reports finished and all
        // output has been drained.
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    @Override
    public byte[] uncompress(byte[] dataZip) {
        if (dataZip == null || dataZip.length == 0) {
            return dataZip;
        }

        Inflater inflater = new Inflater();
        inflater.setInput(dataZip);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            // The loop stops when the stream ends or the input runs out, so truncated data yields
            // the bytes inflated so far. A format error is logged and also returns the partial
            // output rather than throwing.
            while (!inflater.finished() && !inflater.needsInput()) {
                out.write(buffer, 0, inflater.inflate(buffer));
            }
        } catch (DataFormatException e) {
            logger.error("", e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
