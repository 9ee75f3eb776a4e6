/*
 * Annotation that may be placed only on other annotation types. It is kept at runtime and marked
 * as available since version 1.6.
 */
package me.zenrorel.kotlin.jvm.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import me.zenrorel.kotlin.SinceKotlin;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
@SinceKotlin(
   version = "1.6"
)
public @interface RepeatableContainer {
}
