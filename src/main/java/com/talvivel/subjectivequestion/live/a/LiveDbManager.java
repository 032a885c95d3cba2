/*
 * A singleton BaseDbManager whose initDatabase opens the writable database of LiveDbHelper using
 * the application context. That is the live.db that PlayerRecordUtil reads and writes.
 */
package com.talvivel.subjectivequestion.live.a;

import com.obdera.framework.app.AppContext;
import com.obdera.framework.common.db.BaseDbManager;

/**
 * 直播室db帮助
 */
public class LiveDbManager extends BaseDbManager {

    private LiveDbManager() {
    }


    public static LiveDbManager getInstance() {
        return InstanceHolder.m_instance;
    }

    private static final class InstanceHolder {

        private static final LiveDbManager m_instance = new LiveDbManager();

    }

    @Override
    public void initDatabase() {
        database = LiveDbHelper.getInstance(AppContext.getContext()).getWritableDatabase();
    }
}
