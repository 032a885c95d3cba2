package com.talvivel.subjectivequestion.question.model;

import com.talvivel.subjectivequestion.common.mvp.RequestDispatcher;
import com.talvivel.subjectivequestion.common.request.CacheMode;
import com.talvivel.subjectivequestion.common.request.RequestParams;
import com.talvivel.subjectivequestion.question.model.api.QuestionEndpoints;
import com.talvivel.subjectivequestion.question.model.entity.AnswerTheRecordInfo;
import com.talvivel.subjectivequestion.question.model.entity.GetCourseListForTerm;
import com.talvivel.subjectivequestion.question.model.entity.GetLawTermsListData;
import com.talvivel.subjectivequestion.question.model.entity.GetOptionsData;
import com.talvivel.subjectivequestion.question.model.entity.GetUserQuesFavListData;
import com.talvivel.subjectivequestion.question.model.entity.HotSearchInfo;
import com.talvivel.subjectivequestion.question.model.entity.InfoByQuestionID;
import com.talvivel.subjectivequestion.question.model.entity.InsertUserQuesFav;
import com.talvivel.subjectivequestion.question.model.entity.InsertUserQuesNotes;
import com.talvivel.subjectivequestion.question.model.entity.QuestionNotesInfo;
import com.talvivel.subjectivequestion.question.model.entity.QzCenterListBean;
import com.talvivel.subjectivequestion.question.model.entity.SavePaperData;

import io.reactivex.Observable;

/**
 * 描    述：题库相关请求, 方法码见 {@link QuestionEndpoints}
 */
public class QuestionDataModel extends RequestDispatcher {

    private QuestionModel questionModel = QuestionModel.getInstance();

    private QuestionDataModel() {
    }

    private static class Holder {
        private static final QuestionDataModel INSTANCE = new QuestionDataModel();
    }

    public static QuestionDataModel getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected Observable fetchFromNetwork(RequestParams params) {
        switch (params.getMethod()) {
            case QuestionEndpoints.RECORD_INFO:
                return questionModel.requestObject(params, AnswerTheRecordInfo.class);
            case QuestionEndpoints.INSERT_NOTE:
                return questionModel.postObject(params, InsertUserQuesNotes.class);
            case QuestionEndpoints.INSERT_FAV:
                return questionModel.postObject(params, InsertUserQuesFav.class);
            case QuestionEndpoints.SPECIAL_RECORD_PAPER:
            case QuestionEndpoints.RECORD_PAPER:
            case QuestionEndpoints.NOTE_QUESTIONS:
            case QuestionEndpoints.SPECIAL_QUESTIONS:
            case QuestionEndpoints.INTELLIGENT_PAPER:
            case QuestionEndpoints.PAPER:
            case QuestionEndpoints.FAV_QUESTIONS:
                return questionModel.getData(params);
            case QuestionEndpoints.FAV_LIST:
                return questionModel.requestObject(params, GetUserQuesFavListData.class);
            case QuestionEndpoints.TERM_COURSES:
                return questionModel.requestObject(params, GetCourseListForTerm.class);
            case QuestionEndpoints.LAW_TERMS:
                return questionModel.requestObject(params, GetLawTermsListData.class);
            case QuestionEndpoints.HOT_SEARCH:
                return questionModel.requestObject(params, HotSearchInfo.class);
            case QuestionEndpoints.SAVE_PAPER:
                return questionModel.postObject(params, SavePaperData.class);
            case QuestionEndpoints.OPTIONS:
                return questionModel.requestObject(params, GetOptionsData.class);
            case QuestionEndpoints.CENTER_LIST:
                return questionModel.requestObject(params, QzCenterListBean.class);
            case QuestionEndpoints.NOTE_LIST:
                return questionModel.requestObject(params, QuestionNotesInfo.class);
            case QuestionEndpoints.QUESTION_INFO:
                return questionModel.requestObject(params, InfoByQuestionID.class);
            default:
                return null;
        }
    }

    /**
     * 没有缓存层
     */
    @Override
    protected Observable fetchFromCache(RequestParams params) {
        return null;
    }

    @Override
    protected CacheMode getCacheStatus(RequestParams params) {
        return null;
    }
}
