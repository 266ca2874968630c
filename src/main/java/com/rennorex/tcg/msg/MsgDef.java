/*
 * Runtime annotation giving a message class its codec, msgIdA/msgIdB pair, sender and receiver.
 * MsgUtils.initialize reads it to register inputs, and MsgOutput.encode reads it to build frame
 * headers.
 */
package com.rennorex.tcg.msg;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MsgDef {
    byte codec();

    int a();

    int b();

    byte from();

    byte to();

    boolean hasContent();

    String title();

    String description() default "";
}
