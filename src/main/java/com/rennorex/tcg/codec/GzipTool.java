/*
 * Gzip codec, reached through the shared static instance. Strings are turned into bytes with
 * CharsetTool's default charset before compress, and uncompress output is decoded back with the
 * same charset.
 */
package com.rennorex.tcg.codec;

import com.rennorex.basic.util.CharsetTool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GzipTool extends CodecTool {
    public static GzipTool instance = new GzipTool();
    private static Logger logger = LoggerFactory.getLogger(GzipTool.class);

    @Override
    public byte[] compressString(String text) {
        // A null text gives null, not an empty array.
        if (text == null) {
            return null;
        }

        return compress(text.getBytes(CharsetTool.getDefaultCharset()));
    }

    @Override
    public String uncompressString(byte[] dataZip) {
        byte[] bin = uncompress(dataZip);
        return new String(bin, CharsetTool.getDefaultCharset());
    }

    @Override
    public byte[] compress(byte[] dataRaw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream zip = null;
        byte[] bytes;

        try {
            zip = new GZIPOutputStream(out);
            zip.write(dataRaw);
            // finish writes the gzip trailer, so toByteArray, taken before close, holds the
            // complete stream.
            zip.finish();
            bytes = out.toByteArray();
        } catch (IOException e) {
            // On a write failure the raw, uncompressed input is returned in place of the gzip
            // bytes.
            bytes = dataRaw;
            logger.error("", e);
        } finally {
            close(zip);
        }

        close(out);
        return bytes;
    }

    @Override
    public byte[] uncompress(byte[] dataZip) {
        // Null and empty input are returned exactly as given.
        if (dataZip == null || dataZip.length == 0) {
            return dataZip;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(dataZip);
        GZIPInputStream zip = null;

        try {
            zip = new GZIPInputStream(in);
            // Reads in 256-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[256];
            int n;
            while ((n = zip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // On a read failure the error is logged, and whatever was decoded before it is still
            // returned.
            logger.error("", e);
        } finally {
            close(zip);
            close(in);
        }

        byte[] output = out.toByteArray();
        close(out);
        return output;
    }
}
