/*
 * Uploads pending study records through a JobIntentService queue. With network available, it reads
 * every unsubmitted record and uploads each one separately through RecordClientManager. A record's
 * row is deleted only when the response code is 1. A null response or any other code becomes an
 * error that is logged, leaving the row for a later run. Each upload is its own chain, so one
 * failure does not stop the others.
 */
package com.obdera.dlbizplayer.studyrecord;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.SafeJobIntentService;

import com.obdera.framework.app.AppContext;
import com.obdera.framework.common.util.NetUtil;
import com.obdera.dlbizplayer.studyrecord.entity.RecordKeyItem;
import com.obdera.dlbizplayer.studyrecord.entity.ResponseBean;
import com.obdera.base.common.log.LogUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.LinkedHashMap;
import java.util.Set;

public class DLStudyRecordIntentService extends SafeJobIntentService {

    private RecordClientManager recordRepository;

    /**
     * Every enqueue of this class uses job id 1000, as enqueueWork expects one id per service
     * class, so callers should go through this method.
     */
    public static void enqueue(Context context, Intent work) {
        enqueueWork(context, DLStudyRecordIntentService.class, 1000, work);
    }

    public DLStudyRecordIntentService() {
        this.recordRepository = RecordClientManager.getInstance();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (!NetUtil.isNetworkAvailable(AppContext.getContext())) {
            LogUtil.debug("DLStudyRecordIntentService", "onHandleIntent: 暂无网络 不执行查询上传学习轨迹逻辑");
            return;
        }
        // A null map ends the run; an empty map simply skips the loop.
        LinkedHashMap<String, RecordKeyItem> readRecords = RecordDbManager.getInstance().queryStudyRecords();
        if (readRecords == null) {
            LogUtil.debug("DLStudyRecordIntentService", "onHandleIntent: 暂无未提交的学习记录");
            return;
        }

        Set<String> keys = readRecords.keySet();
        for (String key : keys) {
            LogUtil.debug("DLStudyRecordIntentService", "onHandleIntent: " + readRecords.get(key).toString());
            // Held final so the flatMap below can delete this record's row by guid once the reply
            // arrives.
            final RecordKeyItem item = readRecords.get(key);
            this.recordRepository.uploadStudyRecord(item, "0")
                    .flatMap(new Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            return uploadRecord((ResponseBean) o);
                        }

                        public Observable<ResponseBean> uploadRecord(ResponseBean bean) throws Exception {
                            if (bean == null) {
                                LogUtil.debug("DLStudyRecordIntentService", "onNext: responseBean null");
                                throw new Exception("onNext: responseBean null");
                            }
                            LogUtil.debug("DLStudyRecordIntentService", "onNext: " + bean.toString());
                            // Example: code 1 deletes the row and passes the bean on. Code 0
                            // throws with the server message, which goes to onError, and the row
                            // remains.
                            if (bean.getCode() == 1) {
                                RecordDbManager.getInstance().deleteStudyRecord(item.getGuid());
                            } else {
                                throw new Exception(bean.getMsg());
                            }
                            return Observable.just(bean);
                        }

                    }).subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    handleResponse((ResponseBean) o);
                }

                @Override
                public void onError(Throwable e) {
                    // All failures in the chain land here, including the thrown null and non-1
                    // cases; nothing is retried in this run.
                    LogUtil.warn("DLStudyRecordIntentService", "onError: " + e.toString());
                }

                @Override
                public void onComplete() {

                }

                public void handleResponse(ResponseBean baseModel) {

                }
            });
        }

    }
}
