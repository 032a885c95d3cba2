package com.talvivel.subjectivequestion.mine.view;

import com.talvivel.subjectivequestion.common.view.ContentView;
import com.talvivel.subjectivequestion.mine.model.entity.AddressForHelpInfo;

import java.util.List;

/**
 * 帮助中心
 */
public interface HelpView extends ContentView {

    void showAddressList(List<AddressForHelpInfo.DataBean> list);
}
