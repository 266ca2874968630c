// Stand-in for a class of the maker's basic library, which no registry serves; written from its callers in src/.
package com.rennorex.basic.pattern.result;

/**
 * 错误码和信息，0为成功
 */
public class EcResult {
    private int errorcode;
    private String errormsg;

    public int getErrorcode() {
        return errorcode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public EcResult success(String message) {
        errorcode = 0;
        errormsg = message;
        return this;
    }
}
