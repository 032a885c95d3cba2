package com.obdera.base.core.util;

import android.content.Context;

import com.obdera.base.common.util.PropertiesUtil;

public class UpdateUtil {

    /**
     * Whether update checks are on: setting "update.enabled" is "true".
     */
    public static boolean isEnabled(Context context) {
        return Boolean.parseBoolean(PropertiesUtil.getInstance().getProperties().getProperty("update.enabled"));
    }
}
