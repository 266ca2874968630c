// Stand-in for a class of the maker's basic library, which no registry serves; written from its callers in src/.
package com.rennorex.basic.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class CharsetTool {
    public static Charset getDefaultCharset() {
        return StandardCharsets.UTF_8;
    }
}
