/*
 * Runs a timed answering screen backed by PaperDetailView. loadDoQuestionData picks one of four
 * endpoints from the screen index in DoQuestionStateHolder, and every reply goes through
 * handlePaperResponse. That method stores the data object as a map in the state holder and shows a
 * parsed PaperInfo. A repeating CountDownTimer adds to spendSeconds and pushes the formatted time
 * to the view; dismissing the stop-time popup resumes it. savePaper writes spendSeconds into
 * CommonInfo, puts it into the stored map and posts the map as JSON, with a type taken from the
 * same screen index. Popups dim the window while shown, and insertFavorite posts a single
 * favourite.
 */
package com.talvivel.subjectivequestion.question.presenter;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obdera.framework.gson.GsonHolder;
import com.obdera.framework.common.util.NetUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.constant.AppConstants;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.common.util.WindowUtils;
import com.talvivel.subjectivequestion.common.widget.CustomPopupWindow;
import com.talvivel.subjectivequestion.question.fragment.DoQuestionFragment;
import com.talvivel.subjectivequestion.question.model.QuestionDataModel;
import com.talvivel.subjectivequestion.question.model.api.QuestionEndpoints;
import com.talvivel.subjectivequestion.question.model.entity.CommonInfo;
import com.talvivel.subjectivequestion.question.model.entity.DoQuestionParameter;
import com.talvivel.subjectivequestion.question.model.entity.InsertUserQuesFav;
import com.talvivel.subjectivequestion.question.model.entity.PaperInfo;
import com.talvivel.subjectivequestion.question.model.entity.QuestionInfo;
import com.talvivel.subjectivequestion.question.model.entity.QuestionTypeInfo;
import com.talvivel.subjectivequestion.question.model.entity.SavePaperData;
import com.talvivel.subjectivequestion.question.store.DoQuestionHelper;
import com.talvivel.subjectivequestion.question.store.DoQuestionStateHolder;
import com.talvivel.subjectivequestion.question.view.PaperDetailView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DoQuestionPresenter extends BasePresenter {


    /**
     * Holds only the timer that startTimer built most recently. startTimer overwrites this
     * reference without cancelling it, so stopTimer has to run first or the earlier timer keeps
     * ticking with nothing left to cancel it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Elapsed answering time in seconds, raised by one on each tick. Nothing here resets it, so a
     * stop and a restart resume the count. savePaper, handleSaveResult and getSpendTime all read
     * this same total.
     */
    private int spendSeconds;

    @Override
    public Model createModel() {
        return createQuestionModel();
    }

    public QuestionDataModel createQuestionModel() {
        return QuestionDataModel.getInstance();
    }


    /**
     * The screen index picks the endpoint. Only indexes 0, 1, 2 and 5 start a request. Indexes 1
     * and 2 both use the paper view ID, and index 5 loads the course's favourite questions.
     */
    public void loadDoQuestionData() {
        // The parameters and the screen index come from the DoQuestionStateHolder singleton, so
        // they must be stored there before this runs. parameter is read in every branch that
        // starts a request.
        DoQuestionParameter parameter = DoQuestionStateHolder.getInstance().getDoQuestionParameter();
        int screenIndex = DoQuestionStateHolder.getInstance().getScreenIndex();
        switch (screenIndex) {
            case 0:
                loadQuestionsByFilter(parameter.getQuesViewTypeId(),
                        parameter.getViewType(), parameter.getCourseID(),
                        parameter.getqNum(), parameter.getIsFirst());
                break;
            case 1:
                loadPaper(parameter.getPaperViewID());
                break;
            case 2:
                loadQuestionsByIds(parameter.getPaperViewID(), parameter.getCenterID());
                break;
            case 3:
                break;
            case 5:
                loadFavoriteQuestions(parameter.getQuesViewTypeId(), parameter.getCourseID());
                break;
        }

    }

    /**
     * The four loaders differ only in their endpoint. Each one subscribes a fresh
     * createPaperObserver, so every reply is handled by handlePaperResponse.
     */
    public void loadQuestionsByFilter(String questionViewTypeID, String viewType,
                                      String courseID, String qNum, String isFirst) {
        // Every loader returns quietly when offline and does not update the view, whereas
        // insertFavorite and savePaper show an error.
        if (!NetUtil.isNetworkAvailable(context)) {
            return;
        }
        ((QuestionDataModel) model)
                .load(QuestionEndpoints.getSpecialQuestions(questionViewTypeID, viewType, courseID, qNum, isFirst))
                .subscribe(createPaperObserver());

    }

    public void loadPaper(String paperViewID) {
        if (!NetUtil.isNetworkAvailable(context)) {
            return;
        }
        ((QuestionDataModel) model)
                .load(QuestionEndpoints.getPaperByIntelligent(paperViewID))
                .subscribe(createPaperObserver());

    }

    public void loadQuestionsByIds(String paperViewID, String centerID) {
        if (!NetUtil.isNetworkAvailable(context)) {
            return;
        }
        ((QuestionDataModel) model)
                .load(QuestionEndpoints.getPaperByPaperViewId(paperViewID, centerID))
                .subscribe(createPaperObserver());
    }

    public void loadFavoriteQuestions(String questionViewTypeID, String courseID) {
        if (!NetUtil.isNetworkAvailable(context)) {
            return;
        }
        ((QuestionDataModel) model)
                .load(QuestionEndpoints.getQuestionByFav(questionViewTypeID, courseID))
                .subscribe(createPaperObserver());
    }


    /**
     * Replies arrive as raw JSON strings. handlePaperResponse both keeps the data object as an
     * untyped map and builds typed entities from it.
     */
    private Observer<String> createPaperObserver() {
        return new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                ((PaperDetailView) view).showLoading();
            }

            @Override
            public void onNext(String data) {
                handlePaperResponse(data);
            }

            // An error leaves the loading state and shows its message, or 暂无数据 when the error is
            // null.
            @Override
            public void onError(Throwable error) {
                ((PaperDetailView) view).showContent();
                ((PaperDetailView) view).showEmpty(error == null ? "暂无数据" : error.getMessage());

            }

            @Override
            public void onComplete() {

                ((PaperDetailView) view).showContent();
            }

            // Expects JSON with "code", "data" and "msg". Success is a code equal to
            // AppConstants.SUCCESS_CODE. Any other code shows msg.
            public void handlePaperResponse(String data) {
                // A null or empty string counts as no data.
                if (TextUtils.isEmpty(data)) {
                    ((PaperDetailView) view).showEmpty("暂无数据");
                    return;
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.optString("code");
                        // optString turns a numeric code into its text, so 1 and "1" compare the
                        // same way against SUCCESS_CODE.
                        if (TextUtils.equals(AppConstants.SUCCESS_CODE, code)) {
                            // optString returns an object value as its JSON text, which is parsed
                            // again below. A missing data key gives an empty string and shows no
                            // data.
                            String dataStr = jsonObject.optString("data");
                            if (TextUtils.isEmpty(dataStr)) {
                                ((PaperDetailView) view).showEmpty("暂无数据");
                                return;
                            }
                            // A data value that is not a JSON object, such as an array, throws
                            // JSONException here and ends in the parse-error message.
                            JSONObject dataInfo = new JSONObject(dataStr);
                            // An object with no keys, {}, counts as empty.
                            if (dataInfo.length() > 0) {
                                Gson gson = GsonHolder.getInstance().getGson();
                                // The whole data object is also kept as a generic map in the state
                                // holder; savePaper later overwrites its commonInfo entry and
                                // sends it back. The map is stored before the parsing below, so it
                                // stays set even if a later step throws.
                                Map<String, Object> map = gson.fromJson(dataStr,
                                        new TypeToken<Map<String, Object>>() {
                                        }.getType());
                                DoQuestionStateHolder.getInstance().setExtraParams(map);
                                PaperInfo paperInfo = new PaperInfo();
                                paperInfo = DoQuestionHelper.parsePaperQuestions(paperInfo, dataInfo);
                                // getJSONObject throws if commonInfo is missing or is not an
                                // object, which leads to the JSONException branch.
                                CommonInfo commonInfo = DoQuestionHelper.parseCommonInfo(dataInfo.getJSONObject("commonInfo"));
                                paperInfo.setCommonInfo(commonInfo);
                                ((PaperDetailView) view).showPaper(paperInfo);
                            } else {
                                ((PaperDetailView) view).showEmpty("暂无数据");
                            }
                        } else {
                            String msg = jsonObject.optString("msg");
                            ((PaperDetailView) view).showEmpty(msg);
                        }


                    } catch (JSONException e) {
                        // Both handlers show the same message. The general catch covers runtime
                        // exceptions from Gson or from the DoQuestionHelper parsers.
                        e.printStackTrace();
                        ((PaperDetailView) view).showEmpty("试卷解析错误!");

                    } catch (Exception e) {
                        e.printStackTrace();
                        ((PaperDetailView) view).showEmpty("试卷解析错误!");
                    }

                }

            }
        };
    }

    /**
     * Joins each type's question list in order; for example, types with 2 and 3 questions give 5.
     * A null list of types gives an empty result, but a null question list inside a type makes
     * addAll throw.
     */
    public ArrayList<QuestionInfo> flattenQuestions(ArrayList<QuestionTypeInfo> questionTypeInfos) {
        ArrayList<QuestionInfo> questionInfos = new ArrayList<>();
        if (questionTypeInfos == null) {
            return questionInfos;
        }
        for (int i = 0; i < questionTypeInfos.size(); i++) {
            questionInfos.addAll(questionTypeInfos.get(i).getQuestionList());
        }
        return questionInfos;
    }

    /**
     * Builds one DoQuestionFragment per question, in the same order, so a page index equals the
     * question's position in questionInfos.
     */
    public List<Fragment> createFragments(ArrayList<QuestionInfo> questionInfos) {
        List<Fragment> fragments = new ArrayList<>();
        if (questionInfos == null) {
            return fragments;
        }
        for (int i = 0; i < questionInfos.size(); i++) {
            DoQuestionFragment fragment = DoQuestionFragment.newInstance(questionInfos.get(i));
            fragments.add(fragment);
        }
        return fragments;
    }

    /**
     * The loop does not stop at a match, so the last type whose relOrder equals the argument wins.
     * No match returns an empty string.
     */
    public String findViewTypeName(String relOrder, ArrayList<QuestionTypeInfo> questionTypeInfos) {
        if (questionTypeInfos == null) {
            return "";
        }
        String viewTypeName = "";
        for (int i = 0; i < questionTypeInfos.size(); i++) {
            if (TextUtils.equals(relOrder, questionTypeInfos.get(i).getRelOrder())) {
                viewTypeName = questionTypeInfos.get(i).getViewTypeName();
            }
        }
        return viewTypeName;
    }




    public void startTimer() {
        // Each tick adds one second. onFinish restarts the same timer, so ticks go on in repeated
        // cycles until stopTimer cancels it.
        countDownTimer = new CountDownTimer(60100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                spendSeconds++;
                // formatTime takes milliseconds: 75 seconds becomes 75000.
                String spendTime = DoQuestionHelper.formatTime(spendSeconds * 1000);
                ((PaperDetailView)view).showMessage(spendTime);
            }

            @Override
            public void onFinish() {
                countDownTimer.start();
            }
        };
        countDownTimer.start();
    }

    public void stopTimer() {
        // A call before any startTimer does nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void showStopTimePopup(RelativeLayout doQuestionFatherRl, ArrayList<QuestionInfo> questionInfos,String spendTime) {
        // A question counts as done when it has a non-empty answer other than the text "null". A
        // question with children counts when any child passes that test. Take 3 questions: one
        // whose children answered "" and "A", one answered "null", one answered "B". doneNum is 2
        // and undoneNum is 1.
        int doneNum = 0;

        for (int i = 0; i < questionInfos.size(); i++) {
            boolean done = false;
            QuestionInfo questionInfo = questionInfos.get(i);
            ArrayList<QuestionInfo> childQuestionList = questionInfo.getChildQuestionList();
            if (childQuestionList != null && childQuestionList.size() != 0) {
                for (int j = 0; j < childQuestionList.size(); j++) {
                    QuestionInfo childQuestionInfo = childQuestionList.get(j);
                    if (!TextUtils.isEmpty(childQuestionInfo.getUserAnswer()) &&
                            !TextUtils.equals(childQuestionInfo.getUserAnswer(), "null")) {
                        done = true;
                    }
                }
                if (!done) {
                    continue;
                }
            } else {
                if (TextUtils.isEmpty(questionInfo.getUserAnswer()) ||
                        TextUtils.equals(questionInfo.getUserAnswer(), "null")) {
                    continue;
                }
            }
            doneNum++;
        }
        // The counts cover top-level questions only, so a group question counts once however many
        // children it has.
        int undoneNum = questionInfos.size() - doneNum;
        View contentView = View.inflate(context, R.layout.do_question_stop_time_popwindow_layout, null);
        TextView do_question_stop_time_pop_continue_tv = contentView.findViewById(R.id.do_question_stop_time_pop_continue_tv);
        TextView do_question_stop_time_pop_do_question_info_tv = contentView.findViewById(R.id.do_question_stop_time_pop_do_question_info_tv);
        // 创建PopupWindow实例
        CustomPopupWindow popupWindow = new CustomPopupWindow(contentView, 280, 170);

        // 显示PopupWindow
        popupWindow.showAtLocation(doQuestionFatherRl, Gravity.CENTER, 0, 0);
        //  设置背景颜色变暗
        WindowUtils.setBackgroundAlpha(context, 0.5f);
        // The summary shows the top-level total, the undone count and the given spendTime string,
        // over two lines.
        String doQuestionInfo = "共" + questionInfos.size() + "道题," + "还剩" + undoneNum + "道未做\n"+"用时"+spendTime;
        do_question_stop_time_pop_do_question_info_tv.setText(doQuestionInfo);
        do_question_stop_time_pop_continue_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Dismissal restarts the timer from the current spendSeconds and removes the dimming, so
        // the timer should be stopped before this popup opens.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                startTimer();
                WindowUtils.setBackgroundAlpha(context, 1.0f);
            }
        });
    }

    /**
     * Posts a favourite for this question. On code 1, handleFavResult tells the view through
     * onFavoriteToggled.
     */
    public void insertFavorite(String questionId, String courseId, String quesType,String quesViewType) {
        if (!NetUtil.isNetworkAvailable(context)) {
            ((PaperDetailView) view).showError("请连接网络");
            return;
        }
        ((QuestionDataModel) model).load(QuestionEndpoints
                .insertUserFav(questionId, courseId, quesType,quesViewType))
                .subscribe(createFavObserver());
    }

    /**
     * Shows a progress dialog on subscribe and dismisses it on error or completion. Failures show
     * 失败 or the error message.
     */
    private Observer<InsertUserQuesFav> createFavObserver() {
        return new Observer<InsertUserQuesFav>() {

            @Override
            public void onSubscribe(Disposable d) {
                ((PaperDetailView) view).showProgressDialog();

            }

            @Override
            public void onNext(InsertUserQuesFav insertUserQuesFav) {
                handleFavResult(insertUserQuesFav);
            }

            @Override
            public void onError(Throwable error) {
                ((PaperDetailView) view).dismissProgressDialog();
                ((PaperDetailView) view).showError(error == null ? "失败" : error.getMessage());

            }

            @Override
            public void onComplete() {

                ((PaperDetailView) view).dismissProgressDialog();
            }


            // A null reply and any code other than 1 both show the same 失败 message; only code 1
            // calls onFavoriteToggled.
            public void handleFavResult(InsertUserQuesFav insertUserQuesFav) {
                if (insertUserQuesFav == null) {
                    ((PaperDetailView) view).showError("失败");
                    return;
                }
                if (insertUserQuesFav.getCode() != 1) {
                    ((PaperDetailView) view).showError("失败");
                    return;
                }
                ((PaperDetailView) view).onFavoriteToggled();

            }
        };
    }

    /**
     * The continue button calls onCloseConfirmed and leaves the popup open. Only cancel dismisses
     * it, and dismissal restores full alpha.
     */
    public void showClosePopup(RelativeLayout doQuestionFatherRl) {
        // Each call inflates a new layout and popup and dims the window to half alpha. The popup
        // object is then held only by its own listeners.
        View contentView = View.inflate(context, R.layout.do_question_close_question_activity_popwindow_layout, null);
        TextView do_question_close_question_activity_pop_continue_tv = contentView.findViewById(R.id.do_question_close_question_activity_pop_continue_tv);
        TextView do_question_close_question_activity_pop_cancel_tv = contentView.findViewById(R.id.do_question_close_question_activity_pop_cancel_tv);
        // 创建PopupWindow实例
        CustomPopupWindow popupWindow = new CustomPopupWindow(contentView, 280, 170);

        // 显示PopupWindow
        popupWindow.showAtLocation(doQuestionFatherRl, Gravity.CENTER, 0, 0);
        //   设置背景颜色变暗
        WindowUtils.setBackgroundAlpha(context, 0.5f);
        do_question_close_question_activity_pop_continue_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PaperDetailView) view).onCloseConfirmed();
            }
        });
        do_question_close_question_activity_pop_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtils.setBackgroundAlpha(context, 1.0f);
            }
        });

    }

    /**
     * The continue button calls onHandInConfirmed without dismissing. Cancel dismisses and restores
     * alpha.
     */
    public void showSavePaperPopup(RelativeLayout doQuestionFatherRl) {
        View contentView = View.inflate(context, R.layout.do_question_show_save_paper_popwindow_layout, null);
        TextView do_question_show_save_paper_pop_continue_tv = contentView.findViewById(R.id.do_question_show_save_paper_pop_continue_tv);
        TextView do_question_show_save_paper_pop_cancel_tv = contentView.findViewById(R.id.do_question_show_save_paper_pop_cancel_tv);
        CustomPopupWindow popupWindow = new CustomPopupWindow(contentView);
        // 显示PopupWindow
        popupWindow.showAtLocation(doQuestionFatherRl, Gravity.CENTER, 0, 0);
        //  设置背景颜色变暗
        WindowUtils.setBackgroundAlpha(context, 0.5f);
        do_question_show_save_paper_pop_continue_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PaperDetailView)view).onHandInConfirmed();
            }
        });
        do_question_show_save_paper_pop_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtils.setBackgroundAlpha(context, 1.0f);
            }
        });
    }


    public void savePaper(CommonInfo commonInfo) {
        if (!NetUtil.isNetworkAvailable(context)) {
            ((PaperDetailView)view).showError("请连接网络");
            return;
        }
        // spendSeconds is written into commonInfo before serialising, so the time submitted is the
        // total at the moment of this call.
        commonInfo.setSpendTime(spendSeconds);
        // The commonInfo key replaces the entry stored from the loaded paper, and the whole map is
        // sent as the params JSON. getExtraParams is used without a null check, so the map from a
        // paper load must already be in place.
        DoQuestionStateHolder.getInstance().getExtraParams().put("commonInfo", commonInfo);
        String params = GsonHolder.getInstance().getGson().toJson(DoQuestionStateHolder.getInstance().getExtraParams());
        String type = "";
        // The screen index picks the type: 0 gives special, 1 gives auto, 2 gives paper. Any other
        // index, including 5 for favourites, sends an empty type.
        switch (DoQuestionStateHolder.getInstance().getScreenIndex()) {
            case 0:
                type = "special";
                break;
            case 1:
                type = "auto";
                break;
            case 2:
                type = "paper";
                break;
            default:
        }
        ((QuestionDataModel) model)
                .load(QuestionEndpoints.savePaper(params, type))
                .subscribe(createSaveObserver());
    }


    /**
     * Registers the subscription and shows the progress dialog. An error only dismisses the
     * dialog.
     */
    private Observer<SavePaperData> createSaveObserver() {
        return new Observer<SavePaperData>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                ((PaperDetailView)view).showProgressDialog();

            }

            @Override
            public void onNext(SavePaperData data) {
                handleSaveResult(data);
            }

            @Override
            public void onError(Throwable error) {
                ((PaperDetailView)view).dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                ((PaperDetailView)view).dismissProgressDialog();
            }


            // A null reply or a code other than 1 shows the retry message. Code 1 passes the
            // reply's data and the current spendSeconds to onPaperSaved.
            public void handleSaveResult(SavePaperData data) {
                if (data == null) {
                    ((PaperDetailView)view).showError("提交试卷失败,请稍候再试");
                    return;
                }
                if (data.getCode() != 1) {
                    ((PaperDetailView)view).showError("提交试卷失败,请稍候再试");
                    return;
                }
                ((PaperDetailView)view).onPaperSaved(data.getData(),spendSeconds);
            }
        };

    }

    /**
     * Returns the running total of ticked seconds, the same value savePaper submits.
     */
    public int getSpendTime() {
        return spendSeconds;
    }
}
