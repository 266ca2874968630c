// Stand-in for a class of the maker's basic library, which no registry serves; written from its callers in src/.
package com.rennorex.basic.net.http;

import io.netty.handler.codec.http.QueryStringDecoder;

import java.util.List;
import java.util.Map;

/**
 * url中?后面的查询参数
 */
public class LocationSearch {
    private final Map<String, List<String>> params;

    public LocationSearch(String uri) {
        params = new QueryStringDecoder(uri).parameters();
    }

    public String get(String name) {
        List<String> values = params.get(name);
        return values == null ? null : values.get(0);
    }
}
