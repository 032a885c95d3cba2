/*
 * Whole seconds from milliseconds, truncated: 1999 gives 1.
 */
package com.obdera.dlbizplayer.studyrecord;

public class RecordTimeUtil {

    public static int toSeconds(int ms) {
        return ms / 1000;
    }
}
