/*
 * Benchmarks the gzip and zlib codecs. It builds one large text of random doubles, then
 * round-trips it ten times through each tool. Compress and uncompress are timed separately with
 * four NanoTimeRec recorders, which are logged at the end.
 */
package com.rennorex.tcg.codec;

import com.rennorex.basic.util.CharsetTool;
import com.rennorex.tcg.util.vm.NanoTimeRec;

public class CodecTest {
    public void start() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 100000; i++) {
            sb.append(Math.random());
        }

        String content = sb.toString();
        byte[] bytes = content.getBytes(CharsetTool.getDefaultCharset());
        // The printed byte length shows the size of the input being timed.
        System.out.println("len=" + bytes.length);

        NanoTimeRec gzipTC = new NanoTimeRec("gzip");
        NanoTimeRec ungzipTC = new NanoTimeRec("ungzip");
        NanoTimeRec zlibTC = new NanoTimeRec("zlib");
        NanoTimeRec unzlibTC = new NanoTimeRec("unzlib");
        // Each recorder starts and stops right around a single call, so the other codec and the
        // string building are left out of its timing. The decoded strings are not compared with
        // the input.
        for (int i = 0; i < 10; i++) {
            gzipTC.start();
            byte[] bin = GzipTool.instance.compressString(content);
            gzipTC.stop();

            ungzipTC.start();
            String s = GzipTool.instance.uncompressString(bin);
            ungzipTC.stop();

            zlibTC.start();
            bin = ZlibTool.instance.compressString(content);
            zlibTC.stop();

            unzlibTC.start();
            s = ZlibTool.instance.uncompressString(bin);
            unzlibTC.stop();
        }

        gzipTC.log();
        ungzipTC.log();
        zlibTC.log();
        unzlibTC.log();
    }
}
