/*
 * Extends ContentView with one callback that delivers a single options data entry to display.
 */
package com.talvivel.subjectivequestion.question.view;

import com.talvivel.subjectivequestion.common.view.ContentView;
import com.talvivel.subjectivequestion.question.model.entity.GetOptionsData;

public interface OptionsView extends ContentView {
    void showOption(GetOptionsData.DataBean dataBean);
}
