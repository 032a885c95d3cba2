/*
 * Loads the course list under a knowledge point and drives a CourseListView through it.
 * loadCourseList first checks the network and, for any type other than "1", login, then builds a
 * request with StudyRequestFactory and subscribes an observer. The observer shows loading on
 * subscribe, the list or a message on next, and restores content on completion or error. The state
 * codes given to showCourseResult (0 no button, 1 login, 2 reload) match the states showEmptyState
 * turns into button text on an ErrorView.
 */
package com.talvivel.subjectivequestion.study.player;

import android.text.TextUtils;

import com.obdera.baseui.activity.views.ErrorView;
import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.study.model.StudyDataLoader;
import com.talvivel.subjectivequestion.study.model.entity.GetCourseListData;
import com.talvivel.subjectivequestion.study.model.request.StudyRequestFactory;
import com.talvivel.subjectivequestion.study.view.CourseListView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CourseListPresenter extends BasePresenter {

    /**
     * Returns the StudyDataLoader instance from getModel, the type loadCourseList casts model to.
     */
    @Override
    public Model createModel() {
        return getModel();
    }

    @Override
    public void detachView() {
        super.detachView();
        // After detach the presenter holds no context, so the network check and showEmptyState's
        // string lookups have none to use.
        if (context != null) {
            context = null;
        }
    }

    public StudyDataLoader getModel() {
        return StudyDataLoader.getInstance();
    }

    /**
     * 加载知识点下课程列表
     */
    public void loadCourseList(String type,String page,String pageSize) {
        // The offline check runs before the login check, so an offline user always gets the reload
        // state 2 and no request is made.
        if (!NetUtil.isNetworkAvailable(context)) {
            ((CourseListView) view).showCourseResult("请连接网络", true,2);
            return;
        }
        // Example: type "2" while logged out gives the live-course login message with state 1,
        // type "3" gives the video message, and type "1" skips this check entirely.
        if(!TextUtils.equals(type,"1") && !PageExtra.isLogin()){//类型"1"以外的课程需登录后查看
            String message;
            if(TextUtils.equals(type,"2")){
                message = "登录后查看直播课程";
            }else{
                message = "登录后查看视频课程";
            }
            ((CourseListView) view).showCourseResult(message, true,1);
            return;
        }
        ((StudyDataLoader) model).load(StudyRequestFactory.buildCourseListRequest(type,page,pageSize)).subscribe(courseListObserver());
    }

    private Observer<GetCourseListData> courseListObserver() {
        return new Observer<GetCourseListData>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // The disposable is registered before loading is shown, so it is held even if a
                // view call fails.
                addDisposable(disposable);
                ((CourseListView) view).showLoading();
            }

            @Override
            public void onNext(GetCourseListData getCourseListData) {
                handleCourseList(getCourseListData);
            }

            /**
             * 处理课程列表
             * @param getCourseListData
             */
            private void handleCourseList(GetCourseListData getCourseListData) {
                // A null response is shown as "暂无数据" with the button hidden and state 0.
                if(getCourseListData == null){
                    ((CourseListView) view).showCourseResult("暂无数据", false,0);
                    return;
                }
                // Only code 1 counts as success; any other code shows the server's message with no
                // button, for example code 0 with msg "x" shows "x".
                if(getCourseListData.getCode() != 1){
                    ((CourseListView) view).showCourseResult(getCourseListData.getMsg(), false,0);
                    return;
                }
                ((CourseListView) view).showCourseList(getCourseListData.getData());
            }

            // On error the loading state is cleared and a message with a reload button is shown.
            @Override
            public void onError(Throwable t) {
                ((CourseListView) view).showContent();
                ((CourseListView) view).showCourseResult("暂无数据", true,2);
            }

            // onComplete runs after onNext, so the list or message is already set when content is
            // shown.
            @Override
            public void onComplete() {
                ((CourseListView) view).showContent();
            }
        };
    }

    /**
     * States 1 and 2 read strings through context, so this needs a live context; any other state
     * sets text and visibility but leaves the button text as it was.
     */
    public void showEmptyState(ErrorView errorView, String msg, boolean visible, int state) {
        errorView.setErrorText(msg);
        errorView.setButtonVisible(visible);
        errorView.showView();
        if (state == 1) { // 需要登录
            errorView.setButtonText(context.getString(R.string.study_fragment_login_button));
        } else if (state == 2) { // 重试
            errorView.setButtonText(context.getString(R.string.error_view_button_text_reload));
        }
    }
}
