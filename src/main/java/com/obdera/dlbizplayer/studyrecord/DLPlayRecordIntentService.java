/*
 * Uploads a user's unsynced play records in the background. Given a uid extra and a network
 * connection, it reads the rows with synStatus 0 for that uid and packs them into one history JSON
 * item. That item is sent through RecordClientManager, and on a true result the uploaded rows are
 * marked synced. On error nothing is marked, so the same rows are read again on a later run.
 */
package com.obdera.dlbizplayer.studyrecord;

import android.app.IntentService;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.obdera.framework.app.AppContext;
import com.obdera.framework.common.util.NetUtil;
import com.obdera.dlbizplayer.studyrecord.entity.PlayRecordKeyItem;
import com.obdera.base.common.log.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.LinkedList;

public class DLPlayRecordIntentService extends IntentService {

    /**
     * The shared client singleton, fetched once when the service is constructed.
     */
    private RecordClientManager recordRepository;

    public DLPlayRecordIntentService() {
        super("DLPlayRecordIntentService");
        this.recordRepository = RecordClientManager.getInstance();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String uid = intent.getStringExtra("uid");
        // Records are selected by uid, so a missing or empty extra ends the run.
        if (TextUtils.isEmpty(uid)) {
            LogUtil.warn("DLPlayRecordIntentService", "onHandleIntent: 获取播放记录uid不能为空");
            return;
        }

        if (!NetUtil.isNetworkAvailable(AppContext.getContext())) {
            LogUtil.warn("DLPlayRecordIntentService", "onHandleIntent: 暂无网络 不执行上传播放记录的操作");
            return;
        }

        RecordDbManager dbManager = RecordDbManager.getInstance();
        // sqlEscapeString quotes the uid, so ab'c becomes 'ab''c' inside the where clause.
        LinkedList<PlayRecordKeyItem> readPlayRecords = dbManager.queryPlayRecords(" synStatus = 0 and uid = " + DatabaseUtils.sqlEscapeString(uid));
        if (readPlayRecords == null || readPlayRecords.size() == 0) {
            LogUtil.debug("DLPlayRecordIntentService", "DLPlayRecordIntentService readPlayRecords is null or readPlayRecords.size() is zero");
            return;
        }

        // Every pending row goes into one upload item built by buildHistoryJson.
        PlayRecordKeyItem playRecordKeyItem = new PlayRecordKeyItem(uid,
                RecordDbManager.buildHistoryJson(readPlayRecords));

        recordRepository.savePlayRecord(playRecordKeyItem).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                onSaveResult((Boolean) o);
            }

            public void onSaveResult(Boolean result) {
                // Records are marked synced only when the result is true, and only the uploaded
                // ones: a row saved while the upload ran stays at synStatus 0 for the next run. The
                // log then shows the marking result, otherwise false.
                for (PlayRecordKeyItem record : readPlayRecords) {
                    result = result && RecordDbManager.getInstance().markPlayRecordSynced(record);
                }
                LogUtil.debug("DLPlayRecordIntentService", "DLPlayRecordIntentService savePlayRecord result is " + result);
            }

            @Override
            public void onError(Throwable e) {
                // A failed upload is only logged; the rows keep synStatus 0 for the next intent.
                LogUtil.debug("DLPlayRecordIntentService", "DLPlayRecordIntentService savePlayRecord is fail because is " + e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
