/*
 * Declares an empty class with no fields or methods.
 */
package me.zenrorel.itemscore.config;

public class CustomConfig {
}
