/*
 * Shows a finished paper's questions one per page with their answer analysis. A header gives the
 * question group, the position, the score, the mark and favourite flags, and whether a note
 * exists. The paper comes from the intent when the state holder's screen index is 7, and otherwise
 * from the presenter through showPaper; in both cases showQuestions flattens it into the questions
 * list and builds one fragment per question. Paging updates currentPosition, which the collect,
 * mark, settings and note actions use to pick their question. Favourites, notes and closing run
 * through the presenter, which reports back through onFavoriteToggled, showMessage and
 * onCloseConfirmed.
 */
package com.talvivel.subjectivequestion.question.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obdera.framework.common.util.ToastUtil;
import com.obdera.baseui.activity.views.BaseTitleView;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.constant.UserPrefs;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.question.presenter.AnswerToParsePresenter;
import com.talvivel.subjectivequestion.question.view.PaperView;
import com.talvivel.subjectivequestion.question.view.ToggleCallback;
import com.talvivel.subjectivequestion.question.adapter.AnswerToParseViewPagerAdapter;
import com.talvivel.subjectivequestion.question.store.DoQuestionStateHolder;
import com.talvivel.subjectivequestion.question.store.DoQuestionHelper;
import com.talvivel.subjectivequestion.question.customview.AnswerCardPopup;
import com.talvivel.subjectivequestion.question.model.entity.AnswerCardJumpPosition;
import com.talvivel.subjectivequestion.question.model.entity.ChangeTextSize;
import com.talvivel.subjectivequestion.question.model.entity.PaperInfo;
import com.talvivel.subjectivequestion.question.model.entity.QuestionInfo;
import com.talvivel.subjectivequestion.question.widget.DoQuestionTitleView;
import com.talvivel.subjectivequestion.question.widget.TitleMoreDialog;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @Description: 答案解析
 */
public class AnswerToParseActivity extends BaseMvpActivity implements View.OnClickListener, PaperView, ToggleCallback {

    private DoQuestionTitleView titleView;
    private TextView pageNumInfoTv;
    private TextView paperTitleTv;
    private TextView scoreTv;
    private TextView pageCountTv;
    private TextView markTv;
    private ViewPager viewPager;
    private RelativeLayout rootView;

    /**
     * Null until it is read from the intent or set by showPaper; showQuestions does nothing while
     * it is null.
     */
    private PaperInfo paperInfo;
    /**
     * Flat list of all questions in page order, built by showQuestions. It is null before that,
     * which the click handlers check for.
     */
    private ArrayList<QuestionInfo> questions;
    /**
     * Index of the page last selected. It is set even when out of range, so each handler re-checks
     * it against questions before use.
     */
    private int currentPosition;

    @Override
    protected Presenter createPresenter() {
        return createAnswerToParsePresenter();
    }

    @Override
    public BaseTitleView createTitleView() {
        return titleView = new DoQuestionTitleView(this);
    }

    protected AnswerToParsePresenter createAnswerToParsePresenter() {
        return new AnswerToParsePresenter();
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Reads the activity's own intent under the key "paperInfo". If the extra is missing,
        // paperInfo stays null and the paper must arrive through showPaper.
        if (getIntent() != null) {
            paperInfo = (PaperInfo) getIntent().getSerializableExtra("paperInfo");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_answer_to_parse_layout;
    }

    @Override
    protected void initListeners() {
        rootView = findViewById(R.id.answer_to_parse_rootView);
        paperTitleTv = findViewById(R.id.do_question_answer_to_parse_paper_title_tv);
        pageNumInfoTv = findViewById(R.id.do_question_answer_to_parse_page_num_info_tv);
        scoreTv = findViewById(R.id.do_question_answer_to_parse_score_tv);
        pageCountTv = findViewById(R.id.do_question_answer_to_parse_count_tv);
        markTv = findViewById(R.id.do_question_answer_to_parse_mark_tv);
        viewPager = findViewById(R.id.do_question_answer_to_parse_ViewPager);

        // The count-down slot of the title view serves as the note button. It gets the black note
        // icon and the notes label here, and showQuestion and showMessage later switch its icon.
        CommonUtils.setCompoundDrawable(this, R.mipmap.qb_titlebar_note_black, 2, titleView.getTvCountDownTime(), 4);
        titleView.getTvCountDownTime().setText(getString(R.string.answer_to_parse_notes));

    }

    @Override
    protected void initData() {

        // the paper is already held in memory in this mode, otherwise it is loaded
        if (DoQuestionStateHolder.getInstance().getScreenIndex() == 7) {
            showQuestions();
        } else {
            ((AnswerToParsePresenter) presenter).loadParseData();
        }

        // These clicks all go to onClick, which tells them apart by view id.
        titleView.getLeftButton().setOnClickListener(this);
        titleView.getTvAnswerCard().setOnClickListener(this);
        titleView.getTvCollectTopic().setOnClickListener(this);
        titleView.getTvCountDownTime().setOnClickListener(this);
        titleView.getSettingButton().setOnClickListener(this);
        markTv.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change refreshes the header for the new page.
                showQuestion(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showQuestion(int position) {
        this.currentPosition = position;
        // With no questions, or an index past the end, the header keeps its old contents.
        if (questions == null || questions.size() <= position) {
            return;
        }
        QuestionInfo questionInfo = questions.get(position);
        AnswerToParsePresenter presenter = (AnswerToParsePresenter) this.presenter;
        //显示大题标题名称
        paperTitleTv.setText(presenter.findTypeName(questionInfo.getRelOrder(), paperInfo.getQuestionTypeInfoList()));
        // Used for the counter; for position 2 of 10 questions it reads 3/10.
        int size = questions.size();
        //显示当前index/总数
        pageCountTv.setText((position + 1) + "/" + size);
        //显示是否被标记
        boolean isMark = questionInfo.isMark() == 1;
        markTv.setSelected(isMark);
        //显示页码范围
        String pageNumInfo = questionInfo.getPageNumInfo();
        pageNumInfoTv.setText(pageNumInfo);
        //显示本题分数
        String score = questionInfo.getScore();
        scoreTv.setText("本题" + score + "分");
        //显示是否被收藏
        String isCollect = questionInfo.getIsCollect();
        // Favourite state is a string flag, and only "1" counts as collected, so null or any other
        // value shows as not collected.
        boolean isCollected = TextUtils.equals(isCollect, "1");
        titleView.getTvCollectTopic().setSelected(isCollected);
        String noteInfo = questionInfo.getNoteInfo();
        // An empty or null note gives the black icon, and any note text gives the purple one.
        if (TextUtils.isEmpty(noteInfo)) {
            CommonUtils.setCompoundDrawable(this, R.mipmap.qb_titlebar_note_black, 2, titleView.getTvCountDownTime(), 4);
        } else {
            CommonUtils.setCompoundDrawable(this, R.mipmap.qb_titlebar_note_purple, 2, titleView.getTvCountDownTime(), 4);
        }
    }

    @Override
    public void showLoading() {
        errorView.showView();
    }

    @Override
    public void showContent() {
        errorView.hideView();
    }

    @Override
    public void showError(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.do_question_left_iv:
                ((AnswerToParsePresenter) presenter).showClosePopup(rootView);
                break;
            case R.id.do_question_title_collect_topic_tv:
                if (questions != null && questions.size() > currentPosition) {
                    // The favourite state is not flipped here. onFavoriteToggled flips it once the
                    // presenter reports success.
                    QuestionInfo questionInfo = questions.get(currentPosition);
                    ((AnswerToParsePresenter) this.presenter).saveFavorite(questionInfo.getQuestionID(), questionInfo.getCourseID(),
                            questionInfo.getQuesType(), questionInfo.getQuesViewType());
                } else {
                    return;
                }
                break;
            case R.id.do_question_answer_to_parse_mark_tv:
                if (questions != null && questions.size() > currentPosition) {
                    QuestionInfo questionInfo = questions.get(currentPosition);
                    if (questionInfo != null) {
                        // The mark is toggled only on the question object and the header; no
                        // presenter call is made here.
                        if (questionInfo.isMark() == 1) {
                            markTv.setSelected(false);
                            questionInfo.setMark(0);
                        } else {
                            markTv.setSelected(true);
                            questionInfo.setMark(1);
                        }
                    }
                    // Writes back the same object it read, so the list keeps its size and order.
                    questions.set(currentPosition, questionInfo);
                }
                break;
            case R.id.do_question_title_setting_tv:
                if (questions != null && questions.size() > currentPosition) {
                    QuestionInfo questionInfo = questions.get(currentPosition);
                    if (questionInfo != null) {
                        // The dialog reports a chosen text size through textSizeListener.
                        DoQuestionHelper.showTitleMoreDialog(rootView, textSizeListener, questionInfo.getQuestionID());
                    }
                } else {
                    return;
                }
                break;
            case R.id.do_question_title_count_down_time_tv:
                if (questions == null || questions.size() <= currentPosition) {
                    return;
                }
                // The count-down slot acts as the note button, and the presenter's notes popup
                // receives the current question.
                QuestionInfo questionInfo = questions.get(currentPosition);
                ((AnswerToParsePresenter) presenter).showNotesPopup(rootView, questionInfo);
                break;
            case R.id.do_question_title_answer_card_tv:
                // The answer card is filled from the whole paper rather than from currentPosition,
                // and it does not open when no paper is held.
                if (paperInfo != null) {
                    AnswerCardPopup.getInstance().setPaperInfo(paperInfo, false);
                    AnswerCardPopup.getInstance().show(rootView, this, paperInfo.getCommonInfo().getSpendTime(), this);
                }
                break;
        }
    }

    /**
     * Any answer-card result, committed or not, leads to the close popup instead of leaving the
     * screen directly.
     */
    @Override
    public void onResult(boolean isCommit) {
        ((AnswerToParsePresenter) presenter).showClosePopup(rootView);
    }

    /**
     * Skips the update when the chosen size equals the stored one. Otherwise it stores the new sp
     * size, converts it to pixels and posts it under the tag "do_question_change_text_size".
     */
    TitleMoreDialog.TitleMoreDialogListener textSizeListener = new TitleMoreDialog.TitleMoreDialogListener() {
        @Override
        public void updateTextSize(int textSize) {
            if (textSize == UserPrefs.getInstance().getTextSize()) {
                return;
            }
            UserPrefs.getInstance().setTextSize(textSize);
            ChangeTextSize size = new ChangeTextSize();
            size.setTextSize(CommonUtils.sp2px(rootView.getContext(), textSize));
            EventBus.getDefault().post(size, "do_question_change_text_size");
        }
    };

    /**
     * Handles the answer card's jump request. It finds the page whose question ID equals the group
     * question ID, dismisses the card and moves the pager to that page.
     */
    @Subscriber(tag = "answer_card_jump_do_question_position")
    public void onJumpQuestionPosition(final AnswerCardJumpPosition position) {
        if (position != null) {
            String groupQuestionId = position.getGroupQuestionId();
            int currentPosition = 0;
            // Scans every question, so with duplicate IDs the last match wins, and with no match
            // the pager goes to page 0; for example, an ID found at indices 1 and 4 gives page 4.
            for (int i = 0; i < questions.size(); i++) {
                QuestionInfo questionInfo = questions.get(i);
                if (TextUtils.equals(groupQuestionId, questionInfo.getQuestionID())) {
                    currentPosition = i;
                }
            }
            AnswerCardPopup.getInstance().dismiss();
            // When the page actually changes, setCurrentItem fires onPageSelected, which updates
            // the header.
            viewPager.setCurrentItem(currentPosition);
        }
    }

    @Override
    public void showProgressDialog() {
        // The loading dialog opened here is closed by dismissProgressDialog.
        String msg = AnswerToParseActivity.this.getString(R.string.living_loading_text);
        CommonUtils.showLoadingDialog(AnswerToParseActivity.this, msg);
    }

    @Override
    public void dismissProgressDialog() {
        CommonUtils.dismissLoadingDialog();
    }

    /**
     * Treats msg as the current question's new note text and updates the note icon to match; an
     * empty msg gives the black icon.
     */
    @Override
    public void showMessage(String msg) {
        if (questions == null || questions.size() <= currentPosition) {
            return;
        }
        QuestionInfo questionInfo = questions.get(currentPosition);
        if (questionInfo != null) {
            questionInfo.setNoteInfo(msg);
            questions.set(currentPosition, questionInfo);
            String noteInfo = questionInfo.getNoteInfo();
            if (TextUtils.isEmpty(noteInfo)) {
                CommonUtils.setCompoundDrawable(AnswerToParseActivity.this, R.mipmap.qb_titlebar_note_black, 2, titleView.getTvCountDownTime(), 4);
            } else {
                CommonUtils.setCompoundDrawable(AnswerToParseActivity.this, R.mipmap.qb_titlebar_note_purple, 2, titleView.getTvCountDownTime(), 4);
            }
        }
    }

    @Override
    public void onFavoriteToggled() {
        // Flips the current page's favourite flag, on the assumption that the favourite toggle
        // that succeeded was for this page.
        if (questions == null || questions.size() <= currentPosition) {
            return;
        }
        QuestionInfo questionInfo = questions.get(currentPosition);
        String isCollect = questionInfo.getIsCollect();
        // Any value other than "1", including null, flips to "1".
        if (TextUtils.equals(isCollect, "1")) {
            questionInfo.setIsCollect("0");
        } else {
            questionInfo.setIsCollect("1");
        }
        isCollect = questionInfo.getIsCollect();
        boolean isCollected = TextUtils.equals(isCollect, "1");
        titleView.getTvCollectTopic().setSelected(isCollected);
    }

    @Override
    public void showPaper(PaperInfo paperInfo) {
        // Replaces any paper that was read from the intent.
        this.paperInfo = paperInfo;
        showQuestions();
    }

    @Override
    public void onCloseConfirmed() {
        finish();
    }

    private void showQuestions() {
        if (paperInfo != null) {
            AnswerToParsePresenter presenter = (AnswerToParsePresenter) this.presenter;
            // The flat list is built from the question type groups, and its order is the page
            // order that the header and the jump lookup rely on.
            questions = presenter.collectQuestions(paperInfo.getQuestionTypeInfoList());
            List<Fragment> fragments = presenter.createFragments(questions);
            AnswerToParseViewPagerAdapter adapter = new AnswerToParseViewPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            // Keeps every page alive, so fragments stay attached while paging; with 50 questions,
            // 50 pages stay in memory.
            viewPager.setOffscreenPageLimit(questions.size());
            // Setting an adapter does not call onPageSelected for the first page, so the header
            // for page 0 is filled here.
            showQuestion(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to the same close popup as the title-bar back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((AnswerToParsePresenter) presenter).showClosePopup(rootView);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onDestroy() {
        // The state holder and the answer card popup are reached through getInstance, so both are
        // reset here before the activity goes away.
        DoQuestionStateHolder.getInstance().clearInstance();
        AnswerCardPopup.getInstance().release();
        super.onDestroy();
    }
}
