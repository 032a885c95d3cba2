package com.talvivel.subjectivequestion.common.constant;

public class AppConstants {

    /** Alpha of the status bar where dark status-bar text is not supported. */
    public static final float STATUS_BAR_ALPHA = 0.2f;

    /** The success code of raw JSON responses. */
    public static final String SUCCESS_CODE = "1";
}
