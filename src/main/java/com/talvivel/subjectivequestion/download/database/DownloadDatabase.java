/*
 * Lazily created process-wide manager for the download database. The holder class builds the only
 * instance on first getInstance, and openDatabase stores a writable database from
 * DownloadOpenHelper in the inherited database field.
 */
package com.talvivel.subjectivequestion.download.database;

import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.framework.app.AppContext;
import com.obdera.framework.common.db.BaseDbManager;

public class DownloadDatabase extends BaseDbManager {

    private static final class SingletonHolder {
        private final static DownloadDatabase INSTANCE = new DownloadDatabase();
    }

    public static DownloadDatabase getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DownloadDatabase() {
    }

    @Override
    public void openDatabase() {
        SQLiteOpenHelper databaseHelper = DownloadOpenHelper.getInstance(AppContext.getContext());
        database = databaseHelper.getWritableDatabase();
    }
}
