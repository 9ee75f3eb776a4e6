/*
 * Declares an annotation whose single element, version, is a string.
 */
package me.zenrorel.kotlin;

public @interface SinceKotlin {
   String version();
}
