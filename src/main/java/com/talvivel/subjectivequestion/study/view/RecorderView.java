/*
 * View contract that shows the one study record entry passed to it.
 */
package com.talvivel.subjectivequestion.study.view;

import com.talvivel.subjectivequestion.common.view.ContentView;
import com.talvivel.subjectivequestion.study.model.entity.StudyRecorderInfo;

public interface RecorderView extends ContentView {

    void showRecorderInfo(StudyRecorderInfo.DataBean customerVideo);

}
