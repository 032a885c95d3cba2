/*
 * Common root of the play-URL resolvers. It holds the PlayerItem and builds the first step that
 * subclasses chain flatMap steps onto: a cold Observable that validates the item through
 * checkParams and then emits its play URL once. Subclasses may override checkParams to validate a
 * different field.
 */
package com.obdera.dlbizplayer.playurl;

import android.text.TextUtils;

import com.obdera.dlplayer.domain.PlayerItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

abstract class BasePlayUrl implements PlayUrlReleasable {
    PlayerItem mPlayerItem;

    BasePlayUrl(PlayerItem playerItem) {
        mPlayerItem = playerItem;
    }

    protected Observable<String> getRawPlayUrl() {
        // Nothing runs until subscription, and each subscription re-reads the item.
        return Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                if (e.isDisposed()) {
                    return;
                }
                // When checkParams returns false, it has already signalled the error.
                if (!checkParams(e)) {
                    return;
                }
                e.onNext(mPlayerItem.getPlayUrl());
                e.onComplete();
            }
        });
    }

    /**
     * 校验入参以及PlayerItem
     *
     * @param e -
     * @return 是否通过
     */
    protected boolean checkParams(ObservableEmitter<String> e) {
        if (mPlayerItem == null || TextUtils.isEmpty(mPlayerItem.getPlayUrl())) {
            e.onError(new PlayUrlException(1001,
                    "BasePlayUrlcheckParams : " +
                            "mPlayerItem == null || TextUtils.isEmpty(mPlayerItem.getPlayUrl())"));
            return false;
        }
        return true;
    }

    protected abstract Observable<String> getPlayUrl();
}
