/*
 * Response for the mall product list: a code and message wrap a list of DataBean items. Each item
 * carries a name, course stage, teacher and link. Both prices are strings, so any numeric
 * comparison or formatting must parse them first. Only getters exist, so this code never changes
 * the values.
 */
package com.talvivel.subjectivequestion.mall.model.entity;

import java.util.List;

/**
 * 商城商品列表
 */
public class GetProductListData {

    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One product row. Every field is a string and may be null if the reply omits it.
     */
    public static class DataBean {

        private String productName;
        private String courseStage;
        private String price;
        private String initPrice;
        private String teacherName;
        private String taobaoUrl;

        public String getProductName() {
            return productName;
        }

        public String getCourseStage() {
            return courseStage;
        }

        public String getPrice() {
            return price;
        }

        public String getInitPrice() {
            return initPrice;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getTaobaoUrl() {
            return taobaoUrl;
        }
    }
}
