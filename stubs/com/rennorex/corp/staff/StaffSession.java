// Stand-in for a class of the maker's basic library, which no registry serves; written from its callers in src/.
package com.rennorex.corp.staff;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

/**
 * 员工登录会话，由HS256签名的登录令牌解出员工id
 */
public class StaffSession {
    private String secret;
    /** 令牌缺失或无效时为null */
    public Long staffId;

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void decode(String loginToken) {
        staffId = null;
        try {
            staffId = JWT.require(Algorithm.HMAC256(secret)).build().verify(loginToken).getClaim("staffId").asLong();
        } catch (RuntimeException e) {
            // 令牌缺失、签名不符或格式错误：没有员工id
        }
    }
}
