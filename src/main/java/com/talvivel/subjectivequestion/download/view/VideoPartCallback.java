package com.talvivel.subjectivequestion.download.view;

import com.talvivel.subjectivequestion.common.view.ContentView;
import com.talvivel.subjectivequestion.study.model.entity.VideoPart;

import java.util.List;

/**
 * <p>
 * 描述：视频分段回调接口
 */
public interface VideoPartCallback extends ContentView {

    /**
     * 分发数据
     *
     * @param videoParts 视频分段
     */
    void deliverVideoParts(List<VideoPart> videoParts);
}
