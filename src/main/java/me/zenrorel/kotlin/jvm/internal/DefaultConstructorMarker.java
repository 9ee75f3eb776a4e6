/*
 * Final type whose private constructor stops any outside code from creating instances.
 */
package me.zenrorel.kotlin.jvm.internal;

public final class DefaultConstructorMarker {

   private DefaultConstructorMarker() {
   }
}
