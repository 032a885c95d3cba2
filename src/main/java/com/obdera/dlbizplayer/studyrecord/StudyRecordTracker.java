/*
 * Tracks study progress for the video being played. startRecord fills a StudyRecordModel and
 * starts a one-second ticker that polls a ProgressSource for the position. On periodic changed
 * ticks, the model's time, position and next start second are updated and RecordThreadManager gets
 * false; onEnd sends true. Seeks restart the model's timing, and release stops the ticker and
 * drops the model. All state lives in the singleton, so only one video is tracked at a time.
 */
package com.obdera.dlbizplayer.studyrecord;

import android.text.TextUtils;

import com.obdera.base.common.log.LogUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StudyRecordTracker {

    /**
     * Counts ticks with a changed position. The first update comes on the 6th such tick and later
     * ones on every 5th, because the update tick resets it to 0 and then increments it.
     */
    private int countTimes;
    private StudyRecordModel recordModel;

    /**
     * While this subscription is live, startUpdateRecordInfo returns early, so a new video reuses
     * the running ticker.
     */
    private Disposable updateDisposable;
    private ProgressSource updateListener;
    /**
     * Last polled position. An unchanged value ends the tick before countTimes moves, so paused
     * time never counts.
     */
    private long currentPosition;

    private static final class InstanceHolder {
        private static final StudyRecordTracker INSTANCE = new StudyRecordTracker();
    }

    public static StudyRecordTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private StudyRecordTracker() {
    }

    private void startUpdateRecordInfo() {
        if (updateDisposable != null && !updateDisposable.isDisposed()) {
            LogUtil.warn("DLRecord", "startUpdateRecordInfo: updateRecordInfoDisposable is not disposed yet");
            return;
        }
        Observer updateRecordInfoObserver = new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                updateDisposable = d;
            }

            @Override
            public void onNext(Object o) {
                onTick((Long) o);
            }

            public void onTick(Long aLong) {
                if (updateListener == null) {
                    LogUtil.warn("DLRecord", "onNext: updateRecordListener == null");
                    return;
                }

                long position = updateListener.getTime();
                if (currentPosition == position) {
                    return;
                }
                currentPosition = position;

                LogUtil.debug("DLRecord", "onNext: currentPosition-->" + position + "\ncountTimes-->" + countTimes);
                // The position is stored before this check, so a tick without a model still
                // updates currentPosition.
                if (null == recordModel) {
                    LogUtil.warn("DLRecord", "startUpdateRecordInfo onNext: mRecordModel == null");
                    return;
                }

                if (countTimes >= 5) {
                    countTimes = 0;
                    RecordThreadManager.postFlag(false);
                    updateRecord(position, updateListener.getSpeed());
                }
                countTimes++;

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.warn("DLRecord", "onError: " + e.toString());
            }

            @Override
            public void onComplete() {
            }
        };


        // 每秒检查一次播放位置
        Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.from(RecordExecutors.executor))
                .subscribe(updateRecordInfoObserver);
    }

    public StudyRecordTracker setUpdateListener(ProgressSource updateListener) {
        this.updateListener = updateListener;
        return this;
    }

    /**
     * Derives three values from one millisecond position; for example, 125400 gives a next begin
     * time of 125 seconds.
     */
    private void updateRecord(long position, float speed) {
        recordModel.updateRecordTime(position, speed);
        recordModel.updateCurrentPosition(StudyRecordModel.toPosition(position));
        recordModel.updateNextBeginTime(toSeconds(position));
    }

    /**
     * updateListener, currentPosition and countTimes survive, so a later startRecord keeps
     * counting from the old value.
     */
    public void release() {
        if (updateDisposable != null && !updateDisposable.isDisposed()) {
            updateDisposable.dispose();
        }

        if (recordModel != null) {
            recordModel.reset();
            recordModel = null;
        }
    }

    public StudyRecordTracker startRecord(String uid, String videoID, String autoID, String videoTitle,
                                          String videoPath, String resflag, String cwareName, String cwareId,
                                          String cwId, long beginTime, long currentPosition, float speed) {

        // The record is kept unchanged if videoID and autoID match and the stored cwareName is
        // either empty or equal to videoPath. Any other case resets and replaces the model.
        if (null == recordModel) {
            recordModel = new StudyRecordModel();
        } else if (recordModel.videoId.equals(videoID) &&
                TextUtils.isEmpty(recordModel.cwareName) && recordModel.cwareId.equals(autoID)) {
            // 同一视频已在记录中
            return this;
        } else if (recordModel.videoId.equals(videoID) && recordModel.cwareName.equals(videoPath)
                && recordModel.cwareId.equals(autoID)) {
            // 同一视频已在记录中
            return this;
        } else {
            // 切换视频, 重新创建记录
            recordModel.reset();
            recordModel = new StudyRecordModel();
        }

        // cwareId takes autoID, cwareName takes videoPath, cwareUrl takes cwareName and cwId takes
        // cwareId; the checks above depend on this mapping.
        recordModel.uid = uid;
        recordModel.videoId = videoID;
        recordModel.cwareId = autoID;
        recordModel.eduSubjectId = cwId;
        recordModel.deviceId = resflag;
        recordModel.videoName = videoTitle;
        recordModel.rangeEnd = beginTime;
        recordModel.cwareName = videoPath;
        recordModel.cwareUrl = cwareName;
        recordModel.cwId = cwareId;

        // The model is initialised before the ticker starts, so the first update already has
        // timing and a play-record key.
        recordModel.initRecordInfo();
        recordModel.initRecordTime(currentPosition, speed);
        recordModel.createPlayRecordKey(currentPosition);
        startUpdateRecordInfo();

        return this;
    }


    /**
     * Needs an active record, meaning after startRecord and before release.
     */
    public void onSeek(long position, float speed) {
        recordModel.beginRecordTime(position, speed);
    }

    public void onSeekComplete(long position, float speed) {
        // Skips a seek-complete to 0 while the last polled position is also 0. Otherwise timing
        // restarts at the new position.
        if (currentPosition == position && currentPosition == 0) {
            LogUtil.debug("DLRecord", "disposeSeekComplete: mCurrentPosition == p1 && mCurrentPosition == 0" + currentPosition + "..." + position);
            return;
        }
        LogUtil.debug("DLRecord", "disposeSeekComplete: " + currentPosition + "..." + position);
        recordModel.beginRecordTime(position, speed);
    }


    public void onEnd() {
        LogUtil.debug("DLRecord", "disposeEnd: ");
        RecordThreadManager.postFlag(true);
    }


    /**
     * 毫秒转秒
     */
    private int toSeconds(long position) {
        int seconds;
        try {
            seconds = (int) position / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            seconds = 0;
        }

        return seconds;
    }

    /**
     * yyyy-MM-dd HH:mm:ss, which sorts as text (updateTime orders the play records).
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

}
