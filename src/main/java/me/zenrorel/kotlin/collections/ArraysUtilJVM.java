/*
 * Wraps an array as a fixed-size list through Arrays.asList.
 */
package me.zenrorel.kotlin.collections;

import java.util.Arrays;
import java.util.List;

class ArraysUtilJVM {
   static <T> List<T> asList(T[] array) {
      return Arrays.asList(array);
   }
}
