/*
 * Holds nine named int constants numbered 0x7f040000 through 0x7f040008, in the same order as they
 * are declared.
 */
package com.mivinex.lvban;

/**
 * These static final fields are set from constants, so their values are copied into each class
 * that reads them, and changing one means recompiling those callers.
 */
public final class AnimResIds {
    // 0x7f040000
    public static final int date_theme_down = 0x7f040000;
    // 0x7f040001
    public static final int date_theme_up = 0x7f040001;
    // 0x7f040002
    public static final int decelerate_quint = 0x7f040002;
    // 0x7f040003
    public static final int fragment_slide_left_enter = 0x7f040003;
    // 0x7f040004
    public static final int fragment_slide_left_exit = 0x7f040004;
    // 0x7f040005
    public static final int fragment_slide_right_enter = 0x7f040005;
    // 0x7f040006
    public static final int fragment_slide_right_exit = 0x7f040006;
    // 0x7f040007
    public static final int fs_btn_click = 0x7f040007;
    // 0x7f040008
    public static final int fs_dialog_avatar = 0x7f040008;
}
