package com.talvivel.subjectivequestion.mine.view;

import com.talvivel.subjectivequestion.common.view.ContentView;
import com.talvivel.subjectivequestion.mine.model.entity.UploadFileServerUrlData;

/**
 * 修改头像
 */
public interface AvatarUploadView extends ContentView {

    void onUploadUrlReceived(UploadFileServerUrlData.picParamBean picParam);

    void onAvatarUpdated(String url);
}
