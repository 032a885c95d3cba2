/*
 * Loads three lists for the course-term screen: the courses, the law terms for a course and term
 * range, and the hot search words. Each load method checks the network first, then subscribes its
 * own observer to QuestionDataModel.load with a request built by QuestionEndpoints. Each observer
 * passes its Disposable to addDisposable and reports to the view, which must be a CourseTermView
 * for the casts to succeed. The course load shows loading and empty states with messages, the
 * law-term load drops failures without telling the view, and the hot search load only reports a
 * list or its absence.
 */
package com.talvivel.subjectivequestion.question.presenter;

import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.question.model.QuestionDataModel;
import com.talvivel.subjectivequestion.question.model.api.QuestionEndpoints;
import com.talvivel.subjectivequestion.question.model.entity.GetCourseListForTerm;
import com.talvivel.subjectivequestion.question.model.entity.GetLawTermsListData;
import com.talvivel.subjectivequestion.question.model.entity.HotSearchInfo;
import com.talvivel.subjectivequestion.question.view.CourseTermView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class CourseTermPresenter extends BasePresenter {

    @Override
    public Model createModel() {
        return getModel();
    }

    public QuestionDataModel getModel() {
        return QuestionDataModel.getInstance();
    }

    public void loadCourseTerms() {
        // When offline, no request is made and the view gets an error message instead.
        if (!NetUtil.isNetworkAvailable(context)) {
            ((CourseTermView)view).showError("请连接网络");
            return;
        }
        ((QuestionDataModel) model).load(QuestionEndpoints.getCourseListForTerm()).subscribe(createCourseObserver());
    }

    private Observer<GetCourseListForTerm> createCourseObserver() {
        return new Observer<GetCourseListForTerm>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The Disposable is registered before the loading state is shown, because
                // onSubscribe is called before any item or error arrives.
                addDisposable(d);
                ((CourseTermView)view).showLoading();
            }

            @Override
            public void onNext(GetCourseListForTerm entity) {
                handleResult(entity);
            }

            // On failure the loading state is cleared first, then the empty text shows the
            // exception message, or the fixed no-data text if e is null.
            @Override
            public void onError(Throwable e) {
                ((CourseTermView)view).showContent();
                ((CourseTermView)view).showEmpty(e == null ? "暂无数据" : e.getMessage());
            }

            // After a successful onNext, onComplete is what clears the loading state.
            @Override
            public void onComplete() {
                ((CourseTermView)view).showContent();
            }

            // A null entity or an empty data list shows the fixed no-data text, and a code other
            // than 1 shows the server msg. Only a non-empty list reaches showCourseList; for
            // example, code 0 shows whatever msg came with it.
            public void handleResult(GetCourseListForTerm entity) {
                if (entity == null) {
                    ((CourseTermView)view).showEmpty("暂无数据");
                    return;
                }

                if (entity.getCode() != 1) {
                    ((CourseTermView)view).showEmpty(entity.getMsg());
                    return;
                }

                List<GetCourseListForTerm.DataBean> dataBeans = entity.getData();

                if (dataBeans == null || dataBeans.size() == 0) {
                    ((CourseTermView)view).showEmpty("暂无数据");
                    return;
                }
                ((CourseTermView)view).showCourseList(dataBeans);

            }
        };
    }

    /**
     * The four arguments go into the request unchanged, with no checks or defaults here.
     */
    public void loadLawTerms(String courseId, String term, String start, String end) {
        if (!NetUtil.isNetworkAvailable(context)) {
            ((CourseTermView)view).showError("请连接网络");
            return;
        }
        ((QuestionDataModel) model).load(QuestionEndpoints.getLawTermsList(courseId, term, start, end)).subscribe(createLawObserver());
    }

    private Observer<GetLawTermsListData> createLawObserver() {
        return new Observer<GetLawTermsListData>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                ((CourseTermView)view).showLoading();
            }

            @Override
            public void onNext(GetLawTermsListData entity) {
                handleResult(entity);
            }

            // Unlike the course load, a failure here only clears the loading state and shows no
            // empty message.
            @Override
            public void onError(Throwable e) {
                ((CourseTermView)view).showContent();
            }

            @Override
            public void onComplete() {
                ((CourseTermView)view).showContent();
            }

            public void handleResult(GetLawTermsListData entity) {
                // A null entity or a code other than 1 returns without any view call.
                if (entity == null) {return;}

                if (entity.getCode() != 1) {return;}

                // The list is passed on without a null or size check, so showLawTerms can receive
                // null or an empty list.
                List<GetLawTermsListData.DataBean> dataBeans = entity.getData();

                ((CourseTermView)view).showLawTerms(dataBeans);
            }
        };
    }

    public void loadHotSearch() {
        if (!NetUtil.isNetworkAvailable(context)) {
            ((CourseTermView)view).showError("请连接网络");
            return;
        }
        ((QuestionDataModel) model).load(QuestionEndpoints.getHotSearchForTerm()).subscribe(createHotSearchObserver());
    }

    private Observer<HotSearchInfo> createHotSearchObserver() {
        return new Observer<HotSearchInfo>() {
            // Hot search shows no loading state, and onSubscribe only registers the Disposable.
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(HotSearchInfo hotSearchInfo) {
                handleResult(hotSearchInfo);
            }

            // onError and onComplete make no view call, so a failed request changes nothing on
            // screen.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            // Every failure path calls showHotSearch(false, null). true is passed only with a
            // non-empty list.
            public void handleResult(HotSearchInfo hotSearchInfo) {
                if (hotSearchInfo == null) {
                    ((CourseTermView)view).showHotSearch(false, null);
                    return;
                }

                if (hotSearchInfo.getCode() != 1) {
                    ((CourseTermView)view).showHotSearch(false, null);
                    return;
                }

                List<String> dataBeans = hotSearchInfo.getData();

                if (dataBeans == null || dataBeans.size() == 0) {
                    ((CourseTermView)view).showHotSearch(false, null);
                    return;
                }
                ((CourseTermView)view).showHotSearch(true, dataBeans);
            }
        };
    }
}
