/*
 * Base for the compression tools. Subclasses implement string and byte compress and uncompress,
 * and share close, which closes any AutoCloseable, skips null and logs failures instead of
 * throwing them.
 */
package com.rennorex.tcg.codec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CodecTool {
    protected Logger logger = LoggerFactory.getLogger(getClass());

    abstract public byte[] compressString(String text);
    public abstract String uncompressString(byte[] dataZip);
    public abstract byte[] compress(byte[] dataRaw);
    public abstract byte[] uncompress(byte[] dataZip);

    protected void close(AutoCloseable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        }
        catch (Exception e) {
            logger.error("", e);
        }
    }
}
