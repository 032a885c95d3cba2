/*
 * Loads the study categories and turns them into one StudyVideoFragment page each. No network or a
 * failed request shows the empty state; a successful code-1 non-empty list goes to showStudyTypes.
 * No loading state is shown, and the subscription is not passed to addDisposable.
 */
package com.talvivel.subjectivequestion.app.presenter;

import androidx.fragment.app.Fragment;

import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.app.model.HomeModel;
import com.talvivel.subjectivequestion.app.model.api.ApiEndpoints;
import com.talvivel.subjectivequestion.app.model.entity.StudyTypeListBean;
import com.talvivel.subjectivequestion.app.view.StudyTypeView;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.study.fragment.StudyVideoFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :学习Presenter
 */
public class StudyPresenter extends BasePresenter {

    @Override
    public Model createModel() {
        return provideAppModel();
    }

    @Override
    public void detachView() {
        if (context != null) {
            context = null;
        }
    }

    public HomeModel provideAppModel() {
        return HomeModel.getInstance();
    }

    /**
     * 获取学习 分类
     */
    public void loadStudyTypes() {
        // Unlike the question-bank presenter, being offline gives the user the empty state instead
        // of a silent return.
        if (!NetUtil.isNetworkAvailable(context)) {
            ((StudyTypeView) view).showEmpty("");
            return;
        }
        ((HomeModel) model).load(ApiEndpoints.studyTypeList())
                .subscribe(createStudyTypeObserver());
    }

    private Observer<StudyTypeListBean> createStudyTypeObserver() {
        return new Observer<StudyTypeListBean>() {
            // The Disposable is ignored, so this request is not tracked for disposal.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(StudyTypeListBean data) {
                handleStudyTypes(data);
            }

            private void handleStudyTypes(StudyTypeListBean data) {
                if (data == null) return;
                // A code other than 1, a null body or an empty list returns without calling
                // showEmpty, so those cases leave the view as it was, unlike onError.
                if (data.getCode() != 1) {
                    return;
                }

                List<StudyTypeListBean.DataBean> list = data.getData();
                if (list == null || list.size() == 0) return;
                ((StudyTypeView) view).showStudyTypes(list);
            }

            // Only transport or parse errors reach here, and they show the empty state.
            @Override
            public void onError(Throwable e) {
                ((StudyTypeView) view).showEmpty("");
            }

            @Override
            public void onComplete() {

            }
        };

    }
    /**
     * Builds one fragment per non-null entry, keyed by its type id, and skips null entries. For
     * [A, null, B] the result is two pages, so B moves to index 1; tabs built from the raw list
     * would then be off by one from that point.
     */
    public ArrayList<Fragment> buildFragments(List<StudyTypeListBean.DataBean> typeBeans){
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < typeBeans.size(); i++) {
            if (typeBeans.get(i)!=null){
                fragmentList.add(StudyVideoFragment.newInstance(typeBeans.get(i).getTypeId()));
            }
        }
        return fragmentList;
    }

}
