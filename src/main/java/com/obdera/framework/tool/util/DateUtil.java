/*
 * Formats a Date as local-time text, with a new formatter on each call, so concurrent callers
 * share no formatter state.
 */
package com.obdera.framework.tool.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * "yyyy-MM-dd HH:mm:ss", which sorts as text.
     */
    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }
}
