/*
 * Builds the question bank tab: a scrolling page with four shortcut entries and a list area filled
 * with one practice section per item the presenter returns. initView inflates the layout, wires
 * the shortcuts to this fragment's click handler, sets the page title and asks the presenter to
 * load the questions. The loaded questions come back through showQuestionList. Scrolling fades the
 * title in against the top bar's height, and an event bus subscription recolours the status bar
 * when the event's position is 1.
 */
package com.talvivel.subjectivequestion.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.view.QuestionHomeView;
import com.talvivel.subjectivequestion.app.model.entity.PageExtra;
import com.talvivel.subjectivequestion.app.model.entity.QuestionHomeListData;
import com.talvivel.subjectivequestion.app.presenter.QuestionHomePresenter;
import com.talvivel.subjectivequestion.common.fragment.BasePresenterFragment;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.mine.support.LoginManager;
import com.talvivel.subjectivequestion.question.activity.AnswerTheRecordActivity;
import com.talvivel.subjectivequestion.question.activity.CollectTopicActivity;
import com.talvivel.subjectivequestion.question.activity.QuestionNotesActivity;
import com.talvivel.subjectivequestion.question.activity.StatuteTypeListActivity;
import com.talvivel.subjectivequestion.question.customview.IntelligentPaperLayout;
import com.talvivel.subjectivequestion.question.customview.PaperPracticeLayout;
import com.talvivel.subjectivequestion.question.customview.SpecialPracticeLayout;
import com.talvivel.subjectivequestion.question.model.entity.ChangeActionBarColor;

import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 描述: 题库首页
 */
public class QuestionBankFragment extends BasePresenterFragment implements View.OnClickListener, QuestionHomeView {
    /**
     * Container for the practice sections; showQuestionList appends to it in the order the items
     * arrive.
     */
    private LinearLayout typeListLayout;
    private TextView titleTv;
    /**
     * Only its height is read, as the scroll distance at which the title becomes fully opaque.
     */
    private TextView topTitleTv;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through createQuestionPresenter, whose return type matches the
        // QuestionHomePresenter cast used when loading.
        return createQuestionPresenter();
    }

    @Override
    protected void initViews() {
        getArguments();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initBaseLayout(R.layout.fragment_question_bank_layout);
        initQuestionViews();
    }

    private void initQuestionViews() {
        NestedScrollView nestedScrollView = (NestedScrollView) findView(R.id.question_fragment_NestedScrollView);
        titleTv = (TextView) findView(R.id.question_fragment_title_tv);
        typeListLayout = (LinearLayout) findView(R.id.question_fragment_type_list_layout);
        topTitleTv = (TextView) findView(R.id.question_top_layout_title_tv);


        // The four shortcuts all route to onClick, which tells them apart by id; the question load
        // that follows comes after every view is found, since its result fills typeListLayout.
        TextView query = (TextView) findView(R.id.question_statute_query_tv);
        TextView collectTopic = (TextView) findView(R.id.question_statute_collect_topic_tv);
        TextView answerRecord = (TextView) findView(R.id.question_statute_answer_the_record_tv);
        TextView notes = (TextView) findView(R.id.question_notes_tv);
        query.setOnClickListener(this);
        collectTopic.setOnClickListener(this);
        answerRecord.setOnClickListener(this);
        notes.setOnClickListener(this);
        ((QuestionHomePresenter) presenter).loadQuestions();
        titleTv.setText(getString(R.string.tab_zhu_guan_question_bank));
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                       int oldScrollY) {
                // The height is read on each scroll, so it reflects the laid-out bar; with a 150
                // px bar, scrollY 75 gives alpha 0.5 and scrollY 150 gives 1.
                int height = topTitleTv.getHeight();
                titleTv.setAlpha(Math.abs(scrollY * 1.0f) / height);
            }
        });
    }

    protected QuestionHomePresenter createQuestionPresenter() {
        return new QuestionHomePresenter();
    }


    public static QuestionBankFragment newInstance() {
        QuestionBankFragment fragment = new QuestionBankFragment();
        // Empty arguments keep the getArguments call in initViews from returning null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void showQuestionList(List<QuestionHomeListData.DataBean> questionHomeDatum) {
        // Expects a non-null list; each item yields at most one section.
        for (int i = 0; i < questionHomeDatum.size(); i++) {
            QuestionHomeListData.DataBean item = questionHomeDatum.get(i);
            if (item != null) {
                // The type id picks the section: 1 special practice, 2 intelligent paper, 3 paper
                // practice; null items and any other id add nothing.
                switch (item.getQzTypeId()) {
                    case 1:
                        SpecialPracticeLayout specialPracticeLayout = new SpecialPracticeLayout(activity);
                        specialPracticeLayout.setListData(item);
                        typeListLayout.addView(specialPracticeLayout);
                        break;
                    case 2:
                        IntelligentPaperLayout intelligentPaperLayout = new IntelligentPaperLayout(activity);
                        intelligentPaperLayout.setListData(item);
                        typeListLayout.addView(intelligentPaperLayout);
                        break;
                    case 3:
                        PaperPracticeLayout paperPracticeLayout = new PaperPracticeLayout(activity);
                        paperPracticeLayout.setListData(item);
                        typeListLayout.addView(paperPracticeLayout);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.question_statute_query_tv:
                // Every shortcut here requires login: a logged-out user goes to the login flow and
                // the target screen is not opened.
                if (!PageExtra.isLogin()) {
                    LoginManager.requireLogin(activity);
                    return;
                }
                StatuteTypeListActivity.start(activity);
                break;
            case R.id.question_statute_collect_topic_tv:
                if (!PageExtra.isLogin()) {
                    LoginManager.requireLogin(activity);
                    return;
                }
                CollectTopicActivity.start(activity);
                break;
            case R.id.question_statute_answer_the_record_tv:
                if (!PageExtra.isLogin()) {
                    LoginManager.requireLogin(activity);
                    return;
                }
                AnswerTheRecordActivity.start(activity);
                break;
            case R.id.question_notes_tv:
                if (!PageExtra.isLogin()) {
                    LoginManager.requireLogin(activity);
                    return;
                }
                QuestionNotesActivity.start(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showLoading() {

    }

    @Subscriber(tag = "change_action_bar_color")
    public void changeActionBarColor(ChangeActionBarColor changeActionBarColor) {
        // Only position 1 applies this fragment's blue status bar colour.
        if (changeActionBarColor != null && changeActionBarColor.getPosition() == 1) {
            applyImmersionBar(R.color.color_1677ff);
        }
    }
}
