/*
 * Interface that exposes the Function object an implementation delegates to.
 */
package me.zenrorel.kotlin.jvm.internal;

import me.zenrorel.kotlin.Function;
import me.zenrorel.kotlin.SinceKotlin;

@SinceKotlin(
   version = "1.4"
)
public interface FunctionAdapter {
   Function<?> getFunctionDelegate();
}
