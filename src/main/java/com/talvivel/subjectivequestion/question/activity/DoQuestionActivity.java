/*
 * Runs one sitting of a question paper. The presenter loads the paper, flattens its question types
 * into one list and builds one fragment per question for a ViewPager, and then the timer starts.
 * The pager position indexes questionList directly, so showQuestion refreshes the header, counter,
 * mark, page info, score and favourite state from the question at that index. Marks and favourites
 * are flipped on the listed QuestionInfo objects, while closing, pausing, hand-in and the answer
 * card go through presenter popups and callbacks. Both hand-in routes end in finishWithResult,
 * which opens the parse screen, and onDestroy stops the timer and clears the shared state holder.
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

import com.obdera.baseui.activity.views.BaseTitleView;
import com.obdera.framework.common.util.ToastUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.constant.UserPrefs;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.question.view.PaperDetailView;
import com.talvivel.subjectivequestion.question.view.ToggleCallback;
import com.talvivel.subjectivequestion.question.adapter.AnswerToParseViewPagerAdapter;
import com.talvivel.subjectivequestion.question.presenter.DoQuestionPresenter;
import com.talvivel.subjectivequestion.question.customview.AnswerCardPopup;
import com.talvivel.subjectivequestion.question.store.DoQuestionHelper;
import com.talvivel.subjectivequestion.question.store.DoQuestionStateHolder;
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
 * 功    能：做题页面
 */

public class DoQuestionActivity extends BaseMvpActivity implements View.OnClickListener, PaperDetailView, ToggleCallback {

    private TextView paperTitleTv;
    private TextView countTv, pageNumInfoTv, scoreTv;
    private TextView draftTv, markTv;
    private ViewPager viewPager;
    private DoQuestionTitleView titleView;
    private RelativeLayout rootView;

    /**
     * The paper returned by the presenter; finishWithResult and onHandInConfirmed dereference it,
     * so they need showPaper to have run first.
     */
    private PaperInfo paperInfo;
    /**
     * Every question of the paper in pager order, so index i here is pager page i; it stays null
     * until showPaper runs, which is why the click handlers check it first.
     */
    private ArrayList<QuestionInfo> questionList;
    private List<Fragment> fragments;
    //当前页的位置
    private int currentPosition;

    @Override
    protected void handleIntent(Intent intent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_do_question_layout;
    }

    @Override
    protected Presenter createPresenter() {
        return createDoQuestionPresenter();
    }

    /**
     * A separate protected factory, so a subclass can return its own DoQuestionPresenter while the
     * rest of the activity keeps casting presenter to that type.
     */
    protected DoQuestionPresenter createDoQuestionPresenter() {
        return new DoQuestionPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public BaseTitleView createTitleView() {
        titleView = new DoQuestionTitleView(this);
        return titleView;
    }

    @Override
    protected void initListeners() {
        paperTitleTv = (TextView) findViewById(R.id.do_question_paper_title_tv);
        draftTv = (TextView) findViewById(R.id.do_question_draft_tv);
        markTv = (TextView) findViewById(R.id.do_question_mark_tv);
        countTv = (TextView) findViewById(R.id.do_question_count_tv);
        pageNumInfoTv = (TextView) findViewById(R.id.do_question_page_num_info_tv);
        scoreTv = (TextView) findViewById(R.id.do_question_score_tv);
        viewPager = (ViewPager) findViewById(R.id.do_question_viewPager);
        rootView = (RelativeLayout) findViewById(R.id.do_question_rootView);
    }

    /**
     * Starts the load first; the views then get this activity as their single click listener, and
     * onClick tells them apart by view id.
     */
    @Override
    protected void initData() {
        //获取数据
        ((DoQuestionPresenter) presenter).loadDoQuestionData();
        //添加监听
        titleView.getLeftButton().setOnClickListener(this);
        titleView.getTvAnswerCard().setOnClickListener(this);
        titleView.getTvCollectTopic().setOnClickListener(this);
        titleView.getTvCountDownTime().setOnClickListener(this);
        titleView.getSettingButton().setOnClickListener(this);
        draftTv.setOnClickListener(this);
        markTv.setOnClickListener(this);
        //viewpager滑动事件监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change, from a swipe or from setCurrentItem in
                // onJumpQuestionPosition, passes through showQuestion, so currentPosition always
                // follows the visible page.
                showQuestion(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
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
    public void showError(String reason) {
        ToastUtil.showToast(this, reason);
    }

    /**
     * Presenter callback once the paper is loaded; the steps run in order because showQuestion
     * needs paperInfo and questionList set, and the adapter needs the fragments built.
     */
    @Override
    public void showPaper(PaperInfo paper) {
        paperInfo = paper;
        //展开试题列表
        questionList = ((DoQuestionPresenter) presenter).flattenQuestions(paperInfo.getQuestionTypeInfoList());
        //构建Fragment列表
        fragments = ((DoQuestionPresenter) presenter).createFragments(questionList);
        //设置ViewPager适配器
        AnswerToParseViewPagerAdapter viewPagerAdapter = new AnswerToParseViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);
        //显示标题、标记、页码信息、分数信息
        showQuestion(0);
        // A limit equal to the question count keeps every question fragment alive, so answers on
        // pages swiped away are not torn down and rebuilt.
        viewPager.setOffscreenPageLimit(questionList.size());
        //开始计时
        ((DoQuestionPresenter) presenter).startTimer();
    }

    @Override
    public void showMessage(String message) {
        //显示倒计时
        titleView.getTvCountDownTime().setText(message);
    }

    /**
     * 显示问题
     *
     * @param position
     */
    private void showQuestion(int position) {
        currentPosition = position;
        // A position past the end, or a list not yet loaded, leaves the header as it is, but
        // currentPosition is still updated above.
        if (questionList != null && questionList.size() > position) {
            QuestionInfo questionInfo = questionList.get(position);
            //标题
            paperTitleTv.setText(((DoQuestionPresenter) presenter).findViewTypeName(questionInfo.getRelOrder(), paperInfo.getQuestionTypeInfoList()));
            //题目数量
            int max = questionList.size();
            // Java adds position + 1 as integers before joining the strings, so position 2 of 10
            // questions shows "3/10", not "21/10".
            countTv.setText(position + 1 + "/" + max);
            //标记状态
            markTv.setSelected(questionInfo.isMark() == 1);
            //页码信息
            pageNumInfoTv.setText(questionInfo.getPageNumInfo());
            //分数
            String score = questionInfo.getScore();
            scoreTv.setText("本题" + score + "分");
            //收藏
            boolean isCollected = TextUtils.equals(questionInfo.getIsCollect(), "1");
            // The favourite flag is the string "1" for collected; any other value, including null,
            // shows as not collected.
            titleView.getTvCollectTopic().setSelected(isCollected);
        }
    }

    @Override
    public void showProgressDialog() {
        // Opens the loading dialog, which dismissProgressDialog closes.
        CommonUtils.showLoadingDialog(this, getString(R.string.living_loading_text));
    }

    @Override
    public void dismissProgressDialog() {
        CommonUtils.dismissLoadingDialog();
    }

    /**
     * Flips only the local "1"/"0" flag of the current question and the title icon; the favourite
     * request itself is sent from the collect click in onClick.
     */
    @Override
    public void onFavoriteToggled() {
        if (questionList != null && questionList.size() > currentPosition) {
            QuestionInfo questionInfo = questionList.get(currentPosition);
            if (TextUtils.equals(questionInfo.getIsCollect(), "1")) {
                questionInfo.setIsCollect("0");
            } else {
                questionInfo.setIsCollect("1");
            }
            titleView.getTvCollectTopic().setSelected(TextUtils.equals(questionInfo.getIsCollect(), "1"));
        }
    }

    /**
     * Receives the answer card's jump event by its tag; the question is found by matching the
     * event's group id against each question id.
     */
    @Subscriber(tag = "answer_card_jump_do_question_position")
    public void onJumpQuestionPosition(AnswerCardJumpPosition event) {
        if (event == null) {
            return;
        }
        String groupQuestionId = event.getGroupQuestionId();
        int index = 0;
        // The loop does not stop at a match, so the last matching question wins, and when nothing
        // matches index stays 0 and the pager returns to the first question.
        for (int i = 0; i < questionList.size(); i++) {
            if (TextUtils.equals(groupQuestionId, questionList.get(i).getQuestionID())) {
                index = i;
            }
        }
        // The card is dismissed before the jump, and the page change then refreshes the header
        // through onPageSelected.
        AnswerCardPopup.getInstance().dismiss();
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onCloseConfirmed() {
        finish();
    }

    @Override
    public void onHandInConfirmed() {
        // When the shared screen index is 5 the result is finished at once with a score of "0" and
        // no save; any other index saves first and finishes later in onPaperSaved.
        if (DoQuestionStateHolder.getInstance().getScreenIndex() == 5) {
            finishWithResult("0", ((DoQuestionPresenter) presenter).getSpendTime());
        } else {
            ((DoQuestionPresenter) presenter).savePaper(paperInfo.getCommonInfo());
        }
    }

    /**
     * Callback after savePaper succeeds; the score and time it reports are copied onto the paper
     * before the parse screen opens.
     */
    @Override
    public void onPaperSaved(String totalScore, int spendTime) {
        finishWithResult(totalScore, spendTime);
    }

    @Override
    protected void onDestroy() {
        //结束计时
        ((DoQuestionPresenter) presenter).stopTimer();
        //清理状态
        DoQuestionStateHolder.getInstance().clearInstance();
        //释放答题卡
        AnswerCardPopup.getInstance().release();
        // The timer, the shared state holder and the answer card singleton are all cleared before
        // the base class tears the activity down.
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.do_question_left_iv:
                ((DoQuestionPresenter) presenter).showClosePopup(rootView);
                break;
            case R.id.do_question_draft_tv:
                DoQuestionHelper.showDraftPopWindow(rootView, currentPosition);
                break;
            case R.id.do_question_mark_tv:
                // Marking is local: it flips isMark between 1 and 0 on the current question and
                // the mark button's selected state, with no presenter call.
                if (questionList == null || questionList.size() <= currentPosition) {
                    return;
                }
                QuestionInfo questionInfo = questionList.get(currentPosition);
                if (questionInfo != null) {
                    if (questionInfo.isMark() == 1) {
                        markTv.setSelected(false);
                        questionInfo.setMark(0);
                    } else {
                        markTv.setSelected(true);
                        questionInfo.setMark(1);
                    }
                }
                questionList.set(currentPosition, questionInfo);
                break;
            case R.id.do_question_title_answer_card_tv:
                // The card needs the loaded paper; before showPaper runs, the click does nothing.
                if (paperInfo != null) {
                    //答题卡
                    AnswerCardPopup.getInstance().setPaperInfo(paperInfo, true);
                    // This activity is passed as both the context and the result callback, so the
                    // card's outcome comes back through onResult.
                    AnswerCardPopup.getInstance().show(rootView, this, ((DoQuestionPresenter) presenter).getSpendTime(), this);
                }
                break;
            case R.id.do_question_title_collect_topic_tv:
                //判断空
                if (questionList == null || questionList.size() <= currentPosition) {
                    return;
                }
                QuestionInfo questionToCollect = questionList.get(currentPosition);
                ((DoQuestionPresenter) presenter).insertFavorite(
                        questionToCollect.getQuestionID(),
                        questionToCollect.getCourseID(),
                        questionToCollect.getQuesType(),
                        questionToCollect.getQuesViewType());
                break;
            // The popup gets the current countdown text, and the timer is stopped after it opens,
            // so the clock stands still while the popup is up.
            case R.id.do_question_title_count_down_time_tv:
                //判断空
                if (questionList == null) {
                    return;
                }
                ((DoQuestionPresenter) presenter).showStopTimePopup(rootView, questionList, titleView.getTvCountDownTime().getText().toString());
                //停止计时
                ((DoQuestionPresenter) presenter).stopTimer();
                break;
            case R.id.do_question_title_setting_tv:
                //判断空
                if (questionList == null || questionList.size() <= currentPosition) {
                    return;
                }
                //更多
                QuestionInfo currentQuestion = questionList.get(currentPosition);
                if (currentQuestion != null) {
                    DoQuestionHelper.showTitleMoreDialog(rootView, titleMoreListener, currentQuestion.getQuestionID());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the font size chosen in the title "more" dialog and passes it on to the question
     * pages.
     */
    TitleMoreDialog.TitleMoreDialogListener titleMoreListener = new TitleMoreDialog.TitleMoreDialogListener() {
        @Override
        public void updateTextSize(int size) {
            // Picking the size that is already stored does nothing, so no event is posted and the
            // pages are not redrawn.
            if (size == UserPrefs.getInstance().getTextSize()) {
                return;
            }
            UserPrefs.getInstance().setTextSize(size);
            ChangeTextSize textSize = new ChangeTextSize();
            // The stored preference keeps the size in sp, while the posted event carries it
            // converted to pixels for the receiving pages.
            textSize.setTextSize(CommonUtils.sp2px(rootView.getContext(), size));
            EventBus.getDefault().post(textSize, "do_question_change_text_size");
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed and opens the close popup instead of finishing, so the activity
            // only ends through onCloseConfirmed or a hand-in.
            case KeyEvent.KEYCODE_BACK:
                ((DoQuestionPresenter) presenter).showClosePopup(rootView);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResult(boolean result) {
        // The save-paper popup is offered only once a paper has been loaded.
        if (paperInfo != null) {
            ((DoQuestionPresenter) presenter).showSavePaperPopup(rootView);
        }
    }

    /**
     * 完成并返回结果
     *
     * @param totalScore
     * @param spendTime
     */
    private void finishWithResult(String totalScore, int spendTime) {
        // Sets screen index 7 in the shared holder and writes the time and score onto the paper's
        // common info, which the parse screen receives with the paper.
        DoQuestionStateHolder.getInstance().setScreenIndex(7);
        paperInfo.getCommonInfo().setSpendTime(spendTime);
        paperInfo.getCommonInfo().setTotalScore(totalScore);
        DoQuestionHelper.startAnswerToParseActivity(this, paperInfo);
        finish();
    }
}
