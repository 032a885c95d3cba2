package com.obdera.dlbizplayer.studyrecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StudyRecordTracker2 {

    /**
     * yyyy-MM-dd HH:mm:ss, which sorts as text (updateTime orders the play records).
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }
}
