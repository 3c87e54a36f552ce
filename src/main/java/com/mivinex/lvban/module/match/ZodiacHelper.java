/*
 * Maps a yyyy-MM-dd birthday to one of twelve sign names. The month picks an index; a day on or
 * before that month's value in signStartDays steps one index back, and index -1 wraps to the last
 * name. For "1990-03-15", the month gives 2, and 15 <= 20 gives 1.
 */
package com.mivinex.lvban.module.match;

import com.mivinex.lvban.common.logging.Logger;

public final class ZodiacHelper {
    public static final String[] signNames = { "水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座" };
    public static final int[] signStartDays = { 20, 19, 20, 20, 21, 21, 22,
            23, 23, 23, 22, 21 };

    // expects a date string shaped like yyyy-MM-dd
    public static String getZodiacSign(String str) {
        int i = Integer.valueOf(str.substring(5, 7)).intValue() - 1;
        int j = Integer.valueOf(str.substring(8, 10)).intValue();
        Logger.debug("SignHelper", new StringBuilder("str:").append(str)
                .append(",m:").append(i).append(",d:").append(j).toString());
        if (j <= signStartDays[i]) {
            i--;
        }
        return i >= 0 ? signNames[i] : signNames[11];
    }

}
