/*
 * Checks WebRequest: match should accept the first path segment past the leading slash and return
 * false for a null path, and getSession should expose staffId only from a Login-Token signed with
 * the given secret.
 */
package com.rennorex.tcg.web;

import static org.junit.jupiter.api.Assertions.*;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

import io.netty.handler.codec.http.DefaultHttpHeaders;

import org.junit.jupiter.api.Test;

class WebRequestTest {
    @Test
    void matchIsAPrefixOfThePath() {
        WebRequest request = new WebRequest();
        request.path = "/api/info";
        assertTrue(request.match("api"));
        assertFalse(request.match("web"));
        request.path = null;
        assertFalse(request.match("api"));
    }

    @Test
    void sessionHasTheStaffIdOnlyForATokenSignedWithTheSecret() {
        WebRequest request = new WebRequest();
        request.headers = new DefaultHttpHeaders()
                .set("Login-Token", JWT.create().withClaim("staffId", 7L).sign(Algorithm.HMAC256("s3cret")));
        assertEquals(7L, request.getSession("s3cret").staffId);
        // A wrong secret must give a null staffId, not an exception.
        assertNull(request.getSession("other").staffId);

        // A malformed header, and then a missing one, must also give null.
        request.headers.set("Login-Token", "not.a.token");
        assertNull(request.getSession("s3cret").staffId);
        request.headers.remove("Login-Token");
        assertNull(request.getSession("s3cret").staffId);
    }
}
