/*
 * Content view for the book mall; receives the loaded product list to display.
 */
package com.talvivel.subjectivequestion.mall.view;

import com.talvivel.subjectivequestion.common.view.ContentView;
import com.talvivel.subjectivequestion.mall.model.entity.GetProductListData;

import java.util.List;

public interface MallBookView extends ContentView {
    void showProducts(List<GetProductListData.DataBean> products);
}
