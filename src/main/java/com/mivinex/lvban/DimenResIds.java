/*
 * Defines sixteen dimension name constants whose values fill 0x7f0a0000 through 0x7f0a000f with no
 * gaps or repeats.
 */
package com.mivinex.lvban;

/**
 * The declarations are alphabetical, but the numbers are grouped by prefix: activity_ entries take
 * 0x0 to 0x2, item_ entries take 0x3 to 0xa, and date_ entries take 0xb to 0xf, so
 * date_photo_width ends the range. Values are inlined into readers when they compile.
 */
public final class DimenResIds {
    // 0x7f0a0000
    public static final int activity_horizontal_margin = 0x7f0a0000;
    // 0x7f0a0002
    public static final int activity_padding = 0x7f0a0002;
    // 0x7f0a0001
    public static final int activity_vertical_margin = 0x7f0a0001;
    // 0x7f0a000e
    public static final int date_filter_offset = 0x7f0a000e;
    // 0x7f0a000d
    public static final int date_filter_width = 0x7f0a000d;
    // 0x7f0a000f
    public static final int date_photo_width = 0x7f0a000f;
    // 0x7f0a000c
    public static final int date_theme_height = 0x7f0a000c;
    // 0x7f0a000b
    public static final int date_theme_item_height = 0x7f0a000b;
    // 0x7f0a0006
    public static final int item_album_space = 0x7f0a0006;
    // 0x7f0a0008
    public static final int item_album_switch_margin = 0x7f0a0008;
    // 0x7f0a0007
    public static final int item_album_switch_width = 0x7f0a0007;
    // 0x7f0a0005
    public static final int item_albumly_padding = 0x7f0a0005;
    // 0x7f0a000a
    public static final int item_dicovery_height = 0x7f0a000a;
    // 0x7f0a0003
    public static final int item_marginTop = 0x7f0a0003;
    // 0x7f0a0004
    public static final int item_match_list_padding = 0x7f0a0004;
    // 0x7f0a0009
    public static final int item_slide_width = 0x7f0a0009;
}
