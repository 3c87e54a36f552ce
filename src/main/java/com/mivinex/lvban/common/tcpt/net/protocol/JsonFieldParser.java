/*
 * Pulls single numeric fields out of raw JSON text by string search instead of full parsing. Each
 * method finds the quoted key followed by a colon and takes the text up to the next comma. When no
 * comma follows, it takes the text up to the last character minus one. A missing key or an empty
 * value yields -1; a value that will not parse yields -2, except for RC, which yields -1.
 */
package com.mivinex.lvban.common.tcpt.net.protocol;

import android.text.TextUtils;

public final class JsonFieldParser {

    /**
     * Example: in {"FID":12,"X":1} the key starts at 1, the value at 1+6=7 and the comma at 9, so
     * "12" is parsed. A space after the colon, or a value outside the short range, fails
     * Short.parseShort and returns -2.
     */
    public static short parseFid(final String jsonContent) {
        // 解析FID
        int fidStart = jsonContent.indexOf("\"FID\":");
        short fid = -1;
        if (fidStart >= 0) {
            int sep = jsonContent.indexOf(',', fidStart);
            String sFid = null;
            if (sep > 0) {
                sFid = jsonContent.substring(fidStart + 6, sep);
            } else {
                // Last-field case: for {"FID":5} the cut ends at length-1, so the closing brace is
                // dropped.
                sFid = jsonContent.substring(fidStart + 6, jsonContent.length() - 1);
            }

            if (sFid.length() > 0) {
                // Preset to -2 so that a NumberFormatException leaves the marker for a value that
                // is present but unreadable.
                fid = -2;
                try {
                    fid = Short.parseShort(sFid);
                } catch (NumberFormatException e) {
                }
            } else {
                fid = -1;
            }
        }
        return fid;
    }

    public static long parseRpid(final String jsonContent) {
        // 解析RPID
        int fidStart = jsonContent.indexOf("\"RPID\":");
        // The offset 7 below is the length of the quoted RPID key with its colon.
        long fid = -1;
        if (fidStart >= 0) {
            int sep = jsonContent.indexOf(',', fidStart);
            String sFid = null;
            if (sep > 0) {
                sFid = jsonContent.substring(fidStart + 7, sep);
            } else {
                sFid = jsonContent.substring(fidStart + 7, jsonContent.length() - 1);
            }

            if (sFid.length() > 0) {
                fid = -2;
                try {
                    fid = Long.parseLong(sFid);
                } catch (NumberFormatException e) {
                }
            } else {
                fid = -1;
            }
        }
        return fid;
    }

    public static long parsePid(final String jsonContent) {
        // 解析PID
        int pidStart = jsonContent.indexOf("\"PID\":");
        // Same scheme as RPID; the offset 6 is the length of the quoted PID key with its colon.
        long pid = -1;
        if (pidStart >= 0) {
            int sep = jsonContent.indexOf(',', pidStart);
            String sPid = null;
            if (sep > 0) {
                sPid = jsonContent.substring(pidStart + 6, sep);
            } else {
                sPid = jsonContent.substring(pidStart + 6, jsonContent.length() - 1);
            }

            if (sPid.length() > 0) {
                pid = -2;
                try {
                    pid = Long.parseLong(sPid);
                } catch (NumberFormatException e) {
                }
            } else {
                pid = -1;
            }
        }
        return pid;
    }

    public static long parseTms(final String jsonContent) {
        int tmsStart = jsonContent.indexOf("\"TMS\":");
        long tms = -1;
        if (tmsStart >= 0) {
            int sep = jsonContent.indexOf(',', tmsStart);
            String sTms = null;
            if (sep > 0) {
                sTms = jsonContent.substring(tmsStart + 6, sep);
            } else {
                sTms = jsonContent.substring(tmsStart + 6, jsonContent.length() - 1);
            }

            if (sTms.length() > 0) {
                tms = -2;
                try {
                    tms = Long.parseLong(sTms);
                } catch (NumberFormatException e) {
                }
            } else {
                tms = -1;
            }
        }
        return tms;
    }

    /**
     * Only plain digit strings are accepted, so a signed RC or any other text gives -1 rather than
     * -2.
     */
    public static int parseRc(final String jsonContent) {
        int rcStart = jsonContent.indexOf("\"RC\":");
        int rc = -1;
        if (rcStart >= 0) {
            int sep = jsonContent.indexOf(',', rcStart);
            String sRc = null;
            if (sep > 0) {
                sRc = jsonContent.substring(rcStart + 5, sep);
            } else {
                sRc = jsonContent.substring(rcStart + 5, jsonContent.length() - 1);
            }

            if (!TextUtils.isEmpty(sRc) && TextUtils.isDigitsOnly(sRc)) {
                rc = Integer.parseInt(sRc);
            } else {
                rc = -1;
            }
        }
        return rc;
    }
}
