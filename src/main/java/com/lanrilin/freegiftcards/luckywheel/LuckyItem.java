/*
 * Plain data holder for one lucky wheel entry: its text, icon and color.
 */
package com.lanrilin.freegiftcards.luckywheel;

public class LuckyItem {

    public String text;
    public int icon;
    public int color;

}
