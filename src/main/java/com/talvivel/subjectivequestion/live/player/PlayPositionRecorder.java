/*
 * Periodically saves the playback position so the video can resume there next time. startRecording
 * subscribes to a one-second interval observed on the main thread. Each tick reads the position
 * from the TimeProvider and ignores it if it is unchanged. Otherwise it counts the tick and, on
 * the schedule below, writes the position through PlayerRecordUtil.saveVideoProgress with the ids
 * from the stored LastPlayPosition. stopRecording disposes the subscription.
 */
package com.talvivel.subjectivequestion.live.player;

import com.obdera.base.common.log.LogUtil;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.live.callback.TimeProvider;
import com.talvivel.subjectivequestion.live.model.entity.LastPlayPosition;
import com.talvivel.subjectivequestion.live.a.PlayerRecordUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 直播（录播）下次播放的起始时间历史记录
 *
 */

public class PlayPositionRecorder {
    /**
     * Number of ticks with a changed position since the last save.
     */
    private int countTimes;
    /**
     * Last position read from TimeProvider. It survives stopRecording, so an unchanged position
     * after a restart is still skipped.
     */
    private long lastPosition;
    private Disposable subscription;
    private LastPlayPosition lastPlayPosition;

    /**
     * @param lastPlayPosition 当前播放记录信息
     * @param timeProvider     当前播放位置
     */
    public void startRecording(LastPlayPosition lastPlayPosition, final TimeProvider timeProvider) {
        this.lastPlayPosition = lastPlayPosition;
        // Only one interval runs at a time. A repeat call just swaps lastPlayPosition, which the
        // running observer reads at its next save.
        if (subscription != null && !subscription.isDisposed()) {
            return;
        }
        Observer<Long> observer = new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Keeping the disposable lets stopRecording and the guard above see the running
                // interval.
                subscription = d;
            }

            @Override
            public void onNext(Long aLong) {
                if (timeProvider == null) {
                    LogUtil.log("NextBeginTimeUtil", "onNext: updateRecordListener == null");
                    return;
                }
                //当前视频播放位置
                long currentPosition = timeProvider.currentTime();
                if (lastPosition == currentPosition) {
                    return;
                }
                lastPosition = currentPosition;
                LogUtil.log("NextBeginTimeUtil", "onNext: currentPosition-->" + currentPosition + "\n" + "countTimes-->" + countTimes);
                // Saves fall on the 6th changed tick and then on every 5th, since the count resets
                // to 0 and is then incremented to 1. The position is narrowed to int for storage.
                if (countTimes >= 5) {
                    countTimes = 0;
                    PlayerRecordUtil.saveVideoProgress(PageExtra.getUid(),
                            lastPlayPosition.getCwareID(), lastPlayPosition.getVideoID(), (int) lastPosition ,lastPlayPosition.getEduSubjectId());
                    LogUtil.log("NextBeginTimeUtil", "存库,currentPosition=" + currentPosition);
                }
                countTimes++;
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        //每一秒发射一次
        Observable.interval(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public void stopRecording() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
