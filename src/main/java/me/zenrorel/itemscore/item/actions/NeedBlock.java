/*
 * Names the three block-click modes: YES, NO and BOTH.
 */
package me.zenrorel.itemscore.item.actions;

public enum NeedBlock {
    YES, NO, BOTH
}
