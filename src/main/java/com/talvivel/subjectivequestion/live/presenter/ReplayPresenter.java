/*
 * Handles the replay page's server uploads and its end-of-replay dialog through the LiveModel
 * singleton. uploadRecords gathers stored study records from PlayerRecordUtil and picks one of two
 * endpoints and request types by how many there are. The matching observer then deletes the synced
 * local records on a success code, or resets them on another code or an error.
 * uploadLastPlayPosition sends the user's History as JSON through saveNextBeginTime and only logs
 * a null result. The confirm button of showFinishDialog ends the replay through the attached
 * ReplayView.
 */
package com.talvivel.subjectivequestion.live.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obdera.framework.gson.GsonHolder;
import com.obdera.base.common.log.LogUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.live.a.PlayerRecordUtil;
import com.talvivel.subjectivequestion.live.callback.ReplayView;
import com.talvivel.subjectivequestion.live.player.RecordJsonUtil;
import com.talvivel.subjectivequestion.live.model.LiveModel;
import com.talvivel.subjectivequestion.live.model.entity.History;
import com.talvivel.subjectivequestion.live.model.entity.NextBeginTimeSucceed;
import com.talvivel.subjectivequestion.live.model.entity.PlayerUpLoadRecord;
import com.talvivel.subjectivequestion.live.model.entity.RecordCware;
import com.talvivel.subjectivequestion.live.model.entity.UpLoadRecord;
import com.talvivel.subjectivequestion.live.model.request.LiveRequestFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.WeakHashMap;

/** 回放页面P层交互 */
public class ReplayPresenter extends BasePresenter {

    public LiveModel getModel() {
        return LiveModel.getInstance();
    }

    @Override
    public Model createModel() {
        return getModel();
    }

    /** 展示退出对话框 */
    public void showFinishDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View dialogView = View.inflate(context, R.layout.live_finish_dialog_layout, null);
        TextView tvTitle = dialogView.findViewById(R.id.new_live_title);
        final TextView tvCancel = dialogView.findViewById(R.id.new_live_dialog_cancel);
        final TextView tvSure = dialogView.findViewById(R.id.new_live_dialog_ok);
        tvTitle.setText(title);
        builder.setView(dialogView);
        // show both creates and displays the dialog. The returned instance is the one both buttons
        // dismiss.
        final AlertDialog dialog = builder.show();
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog.
                dialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm closes the dialog first, then calls onReplayEnd. view must implement
                // ReplayView, or the cast throws ClassCastException.
                dialog.dismiss();
                ((ReplayView) ReplayPresenter.this.view).onReplayEnd();
            }
        });
    }

    /** 上传播放记录 */
    public void uploadRecords(boolean isBatch, boolean isPlayback) {
        // Only playback uploads read stored records. With isPlayback false the list is null, so
        // the method logs and returns.
        List<RecordCware> recordCwares = isPlayback ? PlayerRecordUtil.getRecordCwares() : null;
        if (recordCwares == null) {
            LogUtil.info(tag, "没有历史记录");
            return;
        }
        WeakHashMap<String, Object> param = new WeakHashMap<>();
        String uploadType = "cwareNew";
        int requestType;        // 请求方式
        String apiPath;            // api路径
        // Lists with at least RecordJsonUtil.VERSION entries go as a guid list to
        // saveBatchMessageB with request type 3. Smaller lists go as study video JSON to
        // saveBatchMessage with request type 2.
        if (recordCwares.size() >= RecordJsonUtil.VERSION) {
            requestType = 3;
            param.put("guidList", RecordJsonUtil.buildGuidJson(recordCwares));
            apiPath = "/mapi/course/saveBatchMessageB";
        } else {
            requestType = 2;
            param.put("studyVideoJson", RecordJsonUtil.buildVideoJson(recordCwares));
            apiPath = "/mapi/course/saveBatchMessage";
        }
        // isPlayback is always true once this line runs, so zbType is always sent.
        if (isPlayback) param.put("zbType", RecordJsonUtil.MODE_ON);
        param.put("type", uploadType); // 上传记录类型
        // isBatch chooses STATUS_ON or STATUS_OFF for the online field.
        param.put("online", isBatch ? RecordJsonUtil.STATUS_ON : RecordJsonUtil.STATUS_OFF);
        // The response type follows the request type. Type 2 is read as UpLoadRecord with an int
        // code inside finalList. Type 3 is read as PlayerUpLoadRecord with a string code.
        if (requestType == 2) {
            ((LiveModel) model).load(LiveRequestFactory.createRequest(requestType, apiPath, param))
                    .subscribe(createUploadObserver());
        } else {
            ((LiveModel) model).load(LiveRequestFactory.createRequest(requestType, apiPath, param))
                    .subscribe(createPlayerUploadObserver());
        }
    }

    /**
     * Observer for the guid-list upload of type 3.
     */
    private Observer<PlayerUpLoadRecord> createPlayerUploadObserver() {
        return new Observer<PlayerUpLoadRecord>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(PlayerUpLoadRecord t) {
                handleRecord(t);
            }

            @Override
            public void onError(Throwable e) {
                // On a failed request the records are reset, never deleted.
                PlayerRecordUtil.resetSyncedRecords();
            }

            @Override
            public void onComplete() {
            }

            private void handleRecord(PlayerUpLoadRecord upLoadRecord) {
                // A null body deletes and resets nothing.
                if (upLoadRecord == null)
                    return;

                // Only the exact string "1" counts as success and deletes the synced records. Any
                // other code, null included, resets them.
                if (TextUtils.equals("1", upLoadRecord.getCode())) {
                    PlayerRecordUtil.deleteSyncedRecords();
                } else {
                    PlayerRecordUtil.resetSyncedRecords();
                }
            }
        };
    }

    /**
     * Observer for the study-video upload of type 2.
     */
    private Observer<UpLoadRecord> createUploadObserver() {
        return new Observer<UpLoadRecord>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to BasePresenter through addDisposable.
                addDisposable(d);
            }

            @Override
            public void onNext(UpLoadRecord t) {
                handleUpload(t);
            }

            @Override
            public void onError(Throwable e) {
                // An error resets the records, as in the other upload observer.
                PlayerRecordUtil.resetSyncedRecords();
            }

            @Override
            public void onComplete() {
            }

            private void handleUpload(UpLoadRecord upLoadRecord) {
                if (upLoadRecord == null) return;
                UpLoadRecord.FinalListBean finalList = upLoadRecord.getFinalList();
                // A null body or a missing finalList leaves the records neither deleted nor reset.
                if (finalList == null) return;
                // A finalList code of 1 deletes the synced records. Any other value resets them.
                if (1 == finalList.getCode()) {
                    PlayerRecordUtil.deleteSyncedRecords();
                } else {
                    PlayerRecordUtil.resetSyncedRecords();
                }
            }
        };
    }

    /** 上传最后播放位置 */
    public void uploadLastPlayPosition() {
        // The last play record is looked up by the current user ID. If there is none, nothing is
        // sent.
        History lastPlayRecord = PlayerRecordUtil.getHistory(PageExtra.getUid());
        if (lastPlayRecord == null) {
            LogUtil.error(tag, "开始上传最后播放位置,history == null");
            return;
        }
        // Starting empty means a Gson failure falls through to the isEmpty check below and stops
        // the upload.
        String recordJson = "";
        try {
            recordJson = GsonHolder.getInstance().toJson(lastPlayRecord);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(tag, "上传最后播放位置,Gson解析异常");
        }
        if (TextUtils.isEmpty(recordJson)) return;
        ((LiveModel) model).load(LiveRequestFactory.saveNextBeginTime(recordJson))
                .subscribe(createNextBeginTimeObserver());
    }

    /**
     * Only a null result is logged. Errors and normal results change no local state.
     */
    private Observer<NextBeginTimeSucceed> createNextBeginTimeObserver() {
        return new Observer<NextBeginTimeSucceed>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(NextBeginTimeSucceed t) {
                handleNextBeginTime(t);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }

            private void handleNextBeginTime(NextBeginTimeSucceed nextBeginTimeSucceed) {
                if (nextBeginTimeSucceed == null) {
                    LogUtil.error(tag, "uploadPlayLastPositionRecordObserver,nextBeginTimeSucceed == null");
                }
            }
        };
    }

}
