/*
 * Base for inbound message handlers, created by MsgUtils.genMsgInput through a public no-argument
 * constructor.
 */
package com.rennorex.tcg.msg;

public abstract class MsgInput {
    public abstract void handle(Msg msg);
}
