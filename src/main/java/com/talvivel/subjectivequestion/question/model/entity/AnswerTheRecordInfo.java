package com.talvivel.subjectivequestion.question.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 :答题记录, 按记录类型分组
 */
public class AnswerTheRecordInfo {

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

    public static class DataBean implements Serializable {

        private String typeName;  //记录类型名称
        private String typeId;  //1章节练习 2模拟考试 3历年真题
        private List<RecordListBean> recordList;

        public String getTypeName() {
            return typeName;
        }

        public String getTypeId() {
            return typeId;
        }

        public List<RecordListBean> getRecordList() {
            return recordList;
        }

        public static class RecordListBean implements Serializable {

            private String quesTypeName;
            private String quesCount;
            private String viewTypeName;
            private String courseName;
            private String addTime;
            private int score;
            private String viewType;
            private String courseID;
            private String quesType;
            private String paperViewID;

            public String getQuesTypeName() {
                return quesTypeName;
            }

            public String getQuesCount() {
                return quesCount;
            }

            public String getViewTypeName() {
                return viewTypeName;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getAddTime() {
                return addTime;
            }

            public int getScore() {
                return score;
            }

            public String getViewType() {
                return viewType;
            }

            public String getCourseID() {
                return courseID;
            }

            public String getQuesType() {
                return quesType;
            }

            public String getPaperViewID() {
                return paperViewID;
            }
        }
    }
}
