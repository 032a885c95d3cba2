/*
 * Static helpers for the question pages: starting the question and answer-parse activities,
 * showing the draft-drawing popup and title-bar menu, converting a server JSON payload into
 * grouped questions and common fields, and formatting a duration. parsePaperQuestions groups the
 * entries of quesShowList by relOrder. It looks each question and its children up in userAnsMap
 * and sums numeric parent scores into the paper's total points. The draft popup shares per-page
 * drawings through DoQuestionStateHolder: it loads them after showing and writes them back on
 * dismiss. The helpers keep no state of their own.
 */
package com.talvivel.subjectivequestion.question.store;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.widget.CustomPopupWindow;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.common.util.WindowUtils;
import com.talvivel.subjectivequestion.question.activity.AnswerToParseActivity;
import com.talvivel.subjectivequestion.question.activity.DoQuestionActivity;
import com.talvivel.subjectivequestion.question.model.entity.CommonInfo;
import com.talvivel.subjectivequestion.question.model.entity.PaperInfo;
import com.talvivel.subjectivequestion.question.model.entity.QuestionInfo;
import com.talvivel.subjectivequestion.question.model.entity.QuestionTypeInfo;
import com.talvivel.subjectivequestion.question.widget.DoQuestionPaletteView;
import com.talvivel.subjectivequestion.question.widget.TitleMoreDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description  DoQuestionActivity的辅助类
 */
public class DoQuestionHelper {

    /**
     * 启动做题页面
     */
    public static void startDoQuestionActivity(Context context) {
        // No extras are added. From a context that is not an Activity, Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity, and that flag is not set here.
        Intent intent = new Intent(context, DoQuestionActivity.class);
        context.startActivity(intent);
    }

    /**
     * 做题结果，答案解析页面
     */
    public static void startAnswerToParseActivity(Context context, PaperInfo paperInfo) {
        Intent intent = new Intent(context, AnswerToParseActivity.class);
        // The paper travels as an intent extra under the key "paperInfo", so the receiving
        // activity must read the same key.
        intent.putExtra("paperInfo", paperInfo);
        context.startActivity(intent);
    }


    /**
     * 显示草稿弹框
     */
    public static void showDraftPopWindow(RelativeLayout relativeLayout, final int pagePosition) {
        View contentView = View.inflate(relativeLayout.getContext(), R.layout.do_question_activity_draft_pop_layout, null);
        ImageView closeIv = contentView.findViewById(R.id.do_question_activity_pop_close);
        ImageView backIv = contentView.findViewById(R.id.do_question_activity_pop_back);
        ImageView forwardIv = contentView.findViewById(R.id.do_question_activity_pop_forward);
        ImageView clearIv = contentView.findViewById(R.id.do_question_activity_pop_clear);
        DoQuestionPaletteView paletteView = contentView.findViewById(R.id.do_question_activity_pop_draft_view);
        final CustomPopupWindow popupWindow = new CustomPopupWindow(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Centered over relativeLayout's window with no offset.
        popupWindow.showAtLocation(relativeLayout, Gravity.CENTER, 0, 0);
        // Runs on a later pass of the main-thread queue, after showAtLocation has returned. The
        // palette receives the saved per-page drawings and then switches to the page for
        // pagePosition.
        relativeLayout.post(new Runnable() {
            @Override
            public void run() {
                paletteView.setHashMapScreen(DoQuestionStateHolder.getInstance().getHashMapScreen());
                paletteView.changePaletteViewScreen(pagePosition);
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo, redo and clear change only the palette; nothing reaches the holder until
                // the popup is dismissed.
                paletteView.undo();
            }
        });
        forwardIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paletteView.redo();
            }
        });
        clearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paletteView.clear();
            }
        });
        // Every path that dismisses the popup, including the close button, goes through this
        // listener.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Writes the palette's per-page drawings back to the holder, so reopening on the
                // same pagePosition shows them again.
                DoQuestionStateHolder.getInstance().setHashMapScreen(paletteView.getHashMapScreen());
            }
        });
    }


    /**
     * 解析试题数据
     */
    public static PaperInfo parsePaperQuestions(PaperInfo paperInfo, JSONObject data) {
        // Groups keep the order in which each relOrder is first seen. For example, the relOrder
        // sequence A, A, B, A ends as [A with 3 questions, B with 1].
        ArrayList<QuestionTypeInfo> questionTypeInfoList = new ArrayList<>();
        // Only parent scores that pass CommonUtils.isNumeric are added, via Integer.parseInt. A
        // score that fails the check is still stored on its question but not added, and child
        // scores are never added.
        int totalScore = 0;
        try {
            //解析试题数据开始
            JSONArray quesShowList = data.getJSONArray("quesShowList");
            JSONObject userAnsMap = data.getJSONObject("userAnsMap");
            JSONObject quesTypeShowMap = data.getJSONObject("quesTypeShowMap");
            //遍历试题，按题目类型分组
            for (int i = 0; i < quesShowList.length(); i++) {
                // optJSONObject returns null for entries that are not objects, and those entries
                // are skipped.
                JSONObject jsonObject = quesShowList.optJSONObject(i);
                if (null != jsonObject) {
                    String relOrder = jsonObject.optString("relOrder");
                    QuestionTypeInfo questionTypeInfo = new QuestionTypeInfo();
                    // The first group is created and added here. The search loop below then finds
                    // it, so the !isContains branch does not add it a second time.
                    if (questionTypeInfoList.size() == 0) {
                        //第一个试题类型
                        questionTypeInfo.setRelOrder(relOrder);
                        String s1stLevelJson = quesTypeShowMap.optString(relOrder);
                        // quesTypeShowMap holds each type as a JSON string. A missing relOrder
                        // makes optString return "", and new JSONObject("") throws JSONException,
                        // which ends the whole loop.
                        JSONObject s1stLevelJsonObject = new JSONObject(s1stLevelJson);
                        questionTypeInfo.setViewTypeName(s1stLevelJsonObject.optString("viewTypeName"));
                        questionTypeInfo.setQuestionList(new ArrayList<QuestionInfo>());
                        questionTypeInfoList.add(questionTypeInfo);
                    }
                    boolean isContains = false;
                    // Linear search of the existing groups by relOrder; TextUtils.equals treats
                    // two nulls as equal.
                    for (int j = 0; j < questionTypeInfoList.size(); j++) {
                        if (TextUtils.equals(relOrder, questionTypeInfoList.get(j).getRelOrder())) {
                            questionTypeInfo = questionTypeInfoList.get(j);
                            isContains = true;
                            break;
                        }
                    }
                    // When no group matched, the fresh QuestionTypeInfo created above becomes a
                    // new group, and its display name is read from quesTypeShowMap under the same
                    // relOrder.
                    if (!isContains) {
                        //新的试题类型
                        questionTypeInfo.setRelOrder(relOrder);
                        String s1stLevelJson = quesTypeShowMap.optString(relOrder);
                        JSONObject s1stLevelJsonObject = new JSONObject(s1stLevelJson);
                        questionTypeInfo.setViewTypeName(s1stLevelJsonObject.optString("viewTypeName"));
                        questionTypeInfo.setQuestionList(new ArrayList<QuestionInfo>());
                        questionTypeInfoList.add(questionTypeInfo);
                    }
                    //类型下的题目
                    String s2stLevelJson = userAnsMap.optString(jsonObject.optString("questionID"));
                    // userAnsMap values are JSON strings parsed a second time. A questionID absent
                    // from the map gives "", which throws here and stops the loop with the groups
                    // and total built so far.
                    JSONObject s2stLevelJsonObject = new JSONObject(s2stLevelJson);
                    QuestionInfo questionInfo = new QuestionInfo();
                    String score = s2stLevelJsonObject.optString("score");
                    if (CommonUtils.isNumeric(score)) {
                        totalScore += Integer.parseInt(score);
                    }
                    // The raw score string is stored whether or not it was numeric.
                    questionInfo.setScore(score);
                    questionInfo.setQuestionID(s2stLevelJsonObject.optString("questionID"));
                    questionInfo.setContent(s2stLevelJsonObject.optString("content"));
                    questionInfo.setRightAnswer(s2stLevelJsonObject.optString("rightAnswer"));
                    questionInfo.setAnalysis(s2stLevelJsonObject.optString("analysis"));
                    questionInfo.setPageNumInfo(s2stLevelJsonObject.optString("pageNumInfo"));
                    // This relOrder comes from the userAnsMap entry, while grouping used the
                    // relOrder from the quesShowList entry; the two are never compared.
                    questionInfo.setRelOrder(s2stLevelJsonObject.optString("relOrder"));
                    questionInfo.setIsCollect(s2stLevelJsonObject.optString("isCollect"));
                    questionInfo.setUserAnswer(s2stLevelJsonObject.optString("userAnswer"));
                    questionInfo.setQuesType(s2stLevelJsonObject.optString("quesType"));
                    questionInfo.setQuesViewType(s2stLevelJsonObject.optString("quesViewType"));
                    questionInfo.setCourseID(s2stLevelJsonObject.optString("courseID"));
                    questionInfo.setNoteInfo(s2stLevelJsonObject.optString("noteInfo"));
                    questionInfo.setParentID(s2stLevelJsonObject.optString("parentID"));
                    // Every parent gets a non-null child list, which stays empty when childQuesIDs
                    // is missing or empty.
                    questionInfo.setChildQuestionList(new ArrayList<>());
                    String childQuestionIDs = jsonObject.optString("childQuesIDs");
                    if (!TextUtils.isEmpty(childQuestionIDs)) {
                        // childQuesIDs is a comma-separated id list. For example, "q1,q2" yields
                        // two children looked up in userAnsMap in that order.
                        String[] questionIDsArray = childQuestionIDs.split(",");
                        // A string of only commas, such as ",", splits to an empty array because
                        // trailing empty strings are dropped, so no children are added.
                        if (questionIDsArray.length > 0) {
                            //有子题目
                            for (int k = 0; k < questionIDsArray.length; k++) {
                                QuestionInfo childQuestion = new QuestionInfo();
                                String s3stLevelJson = userAnsMap.optString(questionIDsArray[k]);
                                // A child id missing from userAnsMap throws the same way as a
                                // missing parent, ending the loop.
                                JSONObject s3stLevelJsonObject = new JSONObject(s3stLevelJson);
                                childQuestion.setScore(s3stLevelJsonObject.optString("score"));
                                childQuestion.setQuestionID(s3stLevelJsonObject.optString("questionID"));
                                childQuestion.setContent(s3stLevelJsonObject.optString("content"));
                                childQuestion.setRightAnswer(s3stLevelJsonObject.optString("rightAnswer"));
                                childQuestion.setAnalysis(s3stLevelJsonObject.optString("analysis"));
                                childQuestion.setPageNumInfo(s3stLevelJsonObject.optString("pageNumInfo"));
                                childQuestion.setRelOrder(s3stLevelJsonObject.optString("relOrder"));
                                childQuestion.setIsCollect(s3stLevelJsonObject.optString("isCollect"));
                                childQuestion.setUserAnswer(s3stLevelJsonObject.optString("userAnswer"));
                                childQuestion.setQuesType(s3stLevelJsonObject.optString("quesType"));
                                childQuestion.setCourseID(s3stLevelJsonObject.optString("courseID"));
                                childQuestion.setQuesViewType(s3stLevelJsonObject.optString("quesViewType"));
                                childQuestion.setNoteInfo(s3stLevelJsonObject.optString("noteInfo"));
                                childQuestion.setParentID(s3stLevelJsonObject.optString("parentID"));
                                questionInfo.getChildQuestionList().add(childQuestion);
                            }
                        }
                    }
                    // The parent is appended to its group only after all its children are
                    // attached.
                    questionTypeInfo.getQuestionList().add(questionInfo);
                }
            }
            ///解析试题数据结束
        } catch (JSONException e) {
            // JSON errors are printed and swallowed, so the caller gets no error signal.
            e.printStackTrace();

        }
        //试卷的总积分，解析出错时保留已解析的部分
        paperInfo.setTotalPoints(String.valueOf(totalScore));
        paperInfo.setQuestionTypeInfoList(questionTypeInfoList);
        // paperInfo is changed in place and then returned, so the argument and the return value
        // are the same object.
        return paperInfo;
    }


    /**
     * 解析公共参数
     */
    public static CommonInfo parseCommonInfo(JSONObject data) {
        // Every field is read with optString or optInt, so a missing key gives "" or 0 instead of
        // throwing. spendTime is the only int field.
        CommonInfo commonInfo = new CommonInfo();
        commonInfo.setQnum(data.optString("qnum"));
        commonInfo.setBizType(data.optString("bizType"));
        commonInfo.setCenterExamFlag(data.optString("centerExamFlag"));
        commonInfo.setGetShowSerialNum(data.optString("getShowSerialNum"));
        commonInfo.setUserID(data.optString("userID"));//用户Id
        commonInfo.setMode(data.optString("mode"));
        commonInfo.setCreatePaperFlag(data.optString("createPaperFlag"));
        commonInfo.setViewType(data.optString("viewType"));
        commonInfo.setNeedCache(data.optString("needCache"));//是否缓存试题
        commonInfo.setExamStartTime(data.optString("examStartTime"));//考试开始时间
        commonInfo.setCourseID(data.optString("courseID"));//课程ID
        commonInfo.setPaperID(data.optString("paperID"));//试卷ID
        commonInfo.setQuesType(data.optString("quesType"));
        commonInfo.setSpendTime(data.optInt("spendTime"));
        commonInfo.setCenterID(data.optString("centerID"));
        commonInfo.setPaperViewID(data.optString("paperViewID"));
        commonInfo.setTotalScore(data.optString("totalScore"));
        commonInfo.setSubmitType(data.optString("submitType"));
        return commonInfo;
    }

    /**
     * 显示标题栏更多弹窗
     */
    public static void showTitleMoreDialog(final RelativeLayout relativeLayout, TitleMoreDialog.TitleMoreDialogListener titleMoreDialogListener, final String questionId) {
        TitleMoreDialog titleMoreDialog = TitleMoreDialog.createPopWindow(relativeLayout.getContext(), relativeLayout);
        titleMoreDialog.setQuestionId(questionId);
        titleMoreDialog.setTitleMoreDialogListener(titleMoreDialogListener);
        titleMoreDialog.showAtLocation(relativeLayout, Gravity.BOTTOM, 0, 0);
        // The window background is dimmed to half alpha while the menu shows, and the dismiss
        // listener below restores it to full.
        WindowUtils.setBackgroundAlpha(relativeLayout.getContext(), 0.5f);
        titleMoreDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtils.setBackgroundAlpha(relativeLayout.getContext(), 1.0f);
            }
        });
    }

    /**
     * 格式化显示时间，格式为 HH:mm:ss
     */
    public static String formatTime(long elapsedTiming) {
        // Takes milliseconds and truncates them to whole seconds. Hours do not wrap at 24: 3725000
        // gives 01:02:05, and 90000000 gives 25:00:00.
        int second = (int) (elapsedTiming / 1000);
        int s = second % 60;
        int m = second / 60 % 60;
        int h = second / 3600;
        StringBuilder timeStringBuilder = new StringBuilder();
        // Each part is zero-padded to at least two digits; 100 hours or more prints all of the
        // hour's digits.
        if (h < 10) {
            timeStringBuilder.append("0");
        }
        timeStringBuilder.append(h);
        timeStringBuilder.append(":");
        if (m < 10) {
            timeStringBuilder.append("0");
        }
        timeStringBuilder.append(m);
        timeStringBuilder.append(":");
        if (s < 10) {
            timeStringBuilder.append("0");
        }
        timeStringBuilder.append(s);
        return timeStringBuilder.toString();
    }
}
