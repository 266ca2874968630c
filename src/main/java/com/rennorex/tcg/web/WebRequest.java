/*
 * Carries the parsed parts of an HTTP request, with help for routing by path prefix and for
 * building a staff session from the Login-Token header.
 */
package com.rennorex.tcg.web;

import com.rennorex.basic.net.http.LocationSearch;
import com.rennorex.corp.staff.StaffSession;

import io.netty.handler.codec.http.HttpHeaders;

import org.apache.commons.lang3.StringUtils;

/**
 * 封装的http request
 */
public class WebRequest {
    //url
    public String uri, path;
    //post body content
    public String body;
    //url query
    public LocationSearch query;
    //request headers
    public HttpHeaders headers;

    public boolean match(String path) {
        // This is a plain prefix test: match("user") is true for "/user/list" and also for
        // "/users".
        return StringUtils.startsWith(this.path, "/" + path);
    }

    public StaffSession getSession(String secret) {
        String loginToken = headers.get("Login-Token");
        // The header token and the given secret are passed to StaffSession, which does the
        // decoding.
        StaffSession staffSession = new StaffSession();
        staffSession.setSecret(secret);
        staffSession.decode(loginToken);
        return staffSession;
    }

    @Override
    public String toString() {
        return "uri=" + uri + ", body=" + body;
    }
}
