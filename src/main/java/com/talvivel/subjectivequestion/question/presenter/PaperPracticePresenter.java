/*
 * Loads the paper list for a subject and builds one PaperPracticeFragment per list entry.
 * loadPaperList returns at once when offline; otherwise it subscribes an observer to
 * QuestionDataModel.load. That observer checks the response and passes a non-empty list to the
 * QzCenterView. buildFragments is a separate step: the caller passes that list in to get the pages
 * in the same order.
 */
package com.talvivel.subjectivequestion.question.presenter;

import androidx.fragment.app.Fragment;

import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.question.fragment.PaperPracticeFragment;
import com.talvivel.subjectivequestion.question.model.QuestionDataModel;
import com.talvivel.subjectivequestion.question.model.api.QuestionEndpoints;
import com.talvivel.subjectivequestion.question.model.entity.QzCenterListBean;
import com.talvivel.subjectivequestion.question.view.QzCenterView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PaperPracticePresenter extends BasePresenter {

    @Override
    public Model createModel() {
        return getModel();
    }

    public QuestionDataModel getModel() {
        return QuestionDataModel.getInstance();
    }

    /**
     * A null input gives an empty list, never null. Otherwise entry i becomes fragment i, so three
     * entries give three fragments.
     */
    public List<Fragment> buildFragments(List<QzCenterListBean.DataBean> dataBeans) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        if (dataBeans == null) {
            return fragments;
        }
        for (int index = 0; index < dataBeans.size(); index++) {
            fragments.add(PaperPracticeFragment.newInstance(dataBeans.get(index)));
        }
        return fragments;
    }

    public void loadPaperList(String subjectId) {
        if (!NetUtil.isNetworkAvailable(context)) {return;}

        ((QuestionDataModel) model).load(QuestionEndpoints.getQzCenterList(subjectId)).subscribe(createObserver());
    }

    private Observer<QzCenterListBean> createObserver() {
        return new Observer<QzCenterListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                ((QzCenterView)view).showLoading();
            }

            @Override
            public void onNext(QzCenterListBean qzCenterListBean) {
                handleResult(qzCenterListBean);
            }

            // The loading state is cleared before the empty message, which is the exception
            // message or, for a null e, the fixed no-data text.
            @Override
            public void onError(Throwable e) {
                ((QzCenterView)view).showContent();
                ((QzCenterView)view).showEmpty(e == null ? "暂无数据" : e.getMessage());
            }

            @Override
            public void onComplete() {
                ((QzCenterView)view).showContent();
            }

            // A null response or empty data shows the fixed no-data text, and a code other than 1
            // shows the server msg. Only code 1 with at least one entry calls showQzCenterList.
            public void handleResult(QzCenterListBean centerListBean) {
                if (centerListBean == null) {
                    ((QzCenterView)view).showEmpty("暂无数据");
                    return;
                }

                if (centerListBean.getCode() != 1) {
                    ((QzCenterView)view).showEmpty(centerListBean.getMsg());
                    return;
                }

                List<QzCenterListBean.DataBean> dataBeans = centerListBean.getData();

                if (dataBeans == null || dataBeans.size() == 0) {
                    ((QzCenterView)view).showEmpty("暂无数据");
                    return;
                }
                ((QzCenterView)view).showQzCenterList(dataBeans);
            }
        };
    }
}
