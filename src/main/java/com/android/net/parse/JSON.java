/*
 * Runtime field marker read by Up72JSONParse: name overrides the JSON key, isJavaBean asks for a
 * nested object, and isGenericCollections asks for a list of nested objects.
 */
package com.android.net.parse;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JSON {
    String name() default "";

    boolean isJavaBean() default false;

    boolean isGenericCollections() default false;
}
