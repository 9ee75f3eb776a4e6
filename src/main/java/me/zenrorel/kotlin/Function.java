/*
 * Declares an empty generic interface with one type parameter R.
 */
package me.zenrorel.kotlin;

public interface Function<R> {
}
