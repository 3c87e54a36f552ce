/*
 * Maps twenty-eight color names to distinct int constants from 0x7f070000 to 0x7f07001b, and each
 * value in that range is used exactly once.
 */
package com.mivinex.lvban;

/**
 * The fields are listed alphabetically by name, but their values follow another order: text_ names
 * take the lowest numbers, then bg_, then item_. So text_white is 0x7f070000, bg_blue_light is
 * 0x7f07000e and item_transparent is 0x7f07001b. Every value in the range is already taken, so a
 * new entry needs a number outside it to stay unique. As compile-time constants, these values are
 * inlined into the classes that read them, so editing one requires recompiling those classes.
 */
public final class ColorResIds {
    // 0x7f07000f
    public static final int bg_blue = 0x7f07000f;
    // 0x7f070010
    public static final int bg_blue_dark = 0x7f070010;
    // 0x7f07000e
    public static final int bg_blue_light = 0x7f07000e;
    // 0x7f070011
    public static final int bg_orange = 0x7f070011;
    // 0x7f070012
    public static final int bg_orange_dark = 0x7f070012;
    // 0x7f070015
    public static final int item_blue = 0x7f070015;
    // 0x7f070016
    public static final int item_blue_dark = 0x7f070016;
    // 0x7f070014
    public static final int item_blue_light = 0x7f070014;
    // 0x7f070017
    public static final int item_gray = 0x7f070017;
    // 0x7f070018
    public static final int item_gray_light = 0x7f070018;
    // 0x7f070019
    public static final int item_gray_line = 0x7f070019;
    // 0x7f07001a
    public static final int item_translucent = 0x7f07001a;
    // 0x7f07001b
    public static final int item_transparent = 0x7f07001b;
    // 0x7f070013
    public static final int item_white = 0x7f070013;
    // 0x7f070001
    public static final int text_black = 0x7f070001;
    // 0x7f070003
    public static final int text_black_dark = 0x7f070003;
    // 0x7f070002
    public static final int text_black_light = 0x7f070002;
    // 0x7f070007
    public static final int text_blue = 0x7f070007;
    // 0x7f070008
    public static final int text_blue_dark = 0x7f070008;
    // 0x7f070005
    public static final int text_gray = 0x7f070005;
    // 0x7f070006
    public static final int text_gray_dark = 0x7f070006;
    // 0x7f070004
    public static final int text_gray_light = 0x7f070004;
    // 0x7f07000a
    public static final int text_green_dark = 0x7f07000a;
    // 0x7f070009
    public static final int text_orange = 0x7f070009;
    // 0x7f07000d
    public static final int text_purple = 0x7f07000d;
    // 0x7f07000c
    public static final int text_red = 0x7f07000c;
    // 0x7f070000
    public static final int text_white = 0x7f070000;
    // 0x7f07000b
    public static final int text_yellow_dark = 0x7f07000b;
}
