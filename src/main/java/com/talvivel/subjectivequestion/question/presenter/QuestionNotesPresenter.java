/*
 * Loads the user's note list and turns it into one QuestionNotesFragment per note. loadNotes
 * returns at once when offline. Otherwise it subscribes an observer to QuestionDataModel.load,
 * which checks the response and passes a non-empty list to NotesView.showNotes. buildFragments is
 * called separately with that list and keeps its order.
 */
package com.talvivel.subjectivequestion.question.presenter;

import androidx.fragment.app.Fragment;

import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.question.fragment.QuestionNotesFragment;
import com.talvivel.subjectivequestion.question.model.QuestionDataModel;
import com.talvivel.subjectivequestion.question.model.api.QuestionEndpoints;
import com.talvivel.subjectivequestion.question.model.entity.QuestionNotesInfo;
import com.talvivel.subjectivequestion.question.view.NotesView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class QuestionNotesPresenter extends BasePresenter {

    @Override
    public Model createModel() {
        return getModel();
    }

    public QuestionDataModel getModel() {
        return QuestionDataModel.getInstance();
    }

    public void loadNotes() {
        if (!NetUtil.isNetworkAvailable(context)) {return;}

        ((QuestionDataModel) model).load(QuestionEndpoints.getUserNoteList()).subscribe(createObserver());
    }

    private Observer<QuestionNotesInfo> createObserver() {
        return new Observer<QuestionNotesInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                ((NotesView)view).showLoading();
            }

            @Override
            public void onNext(QuestionNotesInfo questionNotesInfo) {
                handleResult(questionNotesInfo);
            }

            // The loading state is cleared first, then the empty text shows the exception message,
            // or the fixed no-data text if e is null.
            @Override
            public void onError(Throwable e) {
                ((NotesView)view).showContent();
                ((NotesView)view).showEmpty(e == null ? "暂无数据" : e.getMessage());
            }

            @Override
            public void onComplete() {
                ((NotesView)view).showContent();
            }

            // A null response or an empty list shows the fixed no-data text, and a code other than
            // 1 shows the server msg. Only code 1 with at least one note reaches showNotes.
            public void handleResult(QuestionNotesInfo notesInfo) {
                if (notesInfo == null) {
                    ((NotesView)view).showEmpty("暂无数据");
                    return;
                }

                if (notesInfo.getCode() != 1) {
                    ((NotesView)view).showEmpty(notesInfo.getMsg());
                    return;
                }

                List<QuestionNotesInfo.DataBean> dataBeans = notesInfo.getData();

                if (dataBeans == null || dataBeans.size() == 0) {
                    ((NotesView)view).showEmpty("暂无数据");
                    return;
                }
                ((NotesView)view).showNotes(dataBeans);

            }
        };
    }

    /**
     * A null input yields an empty list, and each note becomes one fragment at the same index.
     */
    public List<Fragment> buildFragments(List<QuestionNotesInfo.DataBean> dataBeans) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        if (dataBeans == null) {return fragments;}
        for (int index = 0; index < dataBeans.size(); index++) {
            fragments.add(QuestionNotesFragment.newInstance(dataBeans.get(index)));
        }
        return fragments;
    }
}
