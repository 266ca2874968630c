// Stand-in for a class of the maker's basic library, which no registry serves; written from its callers in src/.
package com.rennorex.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口文档用的字段说明
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiField {
    String note();

    String description() default "";
}
