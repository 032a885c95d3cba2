/*
 * Study category response: a code and a list of typeId and typeName pairs. Here the ids are
 * strings, unlike the int ids in SaleTagListBean and QuestionHomeListData.
 */
package com.talvivel.subjectivequestion.app.model.entity;

import java.util.List;

/**
 * 学习分类
 */
public class StudyTypeListBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String typeId;
        private String typeName;

        public String getTypeId() {
            return typeId;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
