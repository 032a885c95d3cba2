/*
 * Runs the answer-analysis screen. It loads a paper in one of three ways, chosen by the screen
 * index in DoQuestionStateHolder, parses the raw JSON reply into a PaperInfo and passes it to
 * PaperView. It also flattens question types into one question list with an AnswerToParseFragment
 * per question. It shows a note-editor popup that saves through insertUserNote and closes itself
 * on success, a close-confirmation popup, and posts favorites. Every network method checks
 * connectivity first and reports being offline through showError. The popupWindow field links the
 * note popup to the observer that closes it.
 */
package com.talvivel.subjectivequestion.question.presenter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.constant.AppConstants;
import com.talvivel.subjectivequestion.common.widget.CustomPopupWindow;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;
import com.talvivel.subjectivequestion.common.util.WindowUtils;
import com.talvivel.subjectivequestion.question.fragment.AnswerToParseFragment;
import com.talvivel.subjectivequestion.question.model.QuestionDataModel;
import com.talvivel.subjectivequestion.question.model.api.QuestionEndpoints;
import com.talvivel.subjectivequestion.question.model.entity.DoQuestionParameter;
import com.talvivel.subjectivequestion.question.model.entity.InsertUserQuesFav;
import com.talvivel.subjectivequestion.question.model.entity.InsertUserQuesNotes;
import com.talvivel.subjectivequestion.question.model.entity.PaperInfo;
import com.talvivel.subjectivequestion.question.model.entity.QuestionInfo;
import com.talvivel.subjectivequestion.question.model.entity.QuestionTypeInfo;
import com.talvivel.subjectivequestion.question.store.DoQuestionHelper;
import com.talvivel.subjectivequestion.question.store.DoQuestionStateHolder;
import com.talvivel.subjectivequestion.question.view.PaperView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerToParsePresenter extends BasePresenter {

    /**
     * Holds the latest note popup so the save observer can dismiss it. Opening another note popup
     * replaces the reference, so only the newest one is dismissed on success.
     */
    private CustomPopupWindow popupWindow;

    @Override
    public Model createModel() {
        return createQuestionModel();
    }

    public QuestionDataModel createQuestionModel() {
        return QuestionDataModel.getInstance();
    }

    public ArrayList<QuestionInfo> collectQuestions(ArrayList<QuestionTypeInfo> typeInfos) {
        // Questions are concatenated in type order. For example, types with 2 and 3 questions give
        // 5 entries, and the first two come from the first type. A null argument gives an empty
        // list.
        ArrayList<QuestionInfo> infos = new ArrayList<>();
        if (typeInfos == null) return infos;
        for (int i = 0; i < typeInfos.size(); i++) {
            infos.addAll(typeInfos.get(i).getQuestionList());
        }
        return infos;
    }

    public String findTypeName(String relOrder, ArrayList<QuestionTypeInfo> typeInfos) {
        // The loop does not stop at a match, so when several types share relOrder the last one's
        // name wins. No match returns "". TextUtils.equals also counts two nulls as equal.
        String name = "";
        if (typeInfos == null) return name;
        for (int i = 0; i < typeInfos.size(); i++) {
            if (TextUtils.equals(relOrder, typeInfos.get(i).getRelOrder())) {
                name = typeInfos.get(i).getViewTypeName();
            }
        }
        return name;
    }

    public List<Fragment> createFragments(ArrayList<QuestionInfo> infos) {
        // One fragment per question, in the same order, so fragment index matches the index in
        // collectQuestions' result.
        ArrayList<Fragment> fragments = new ArrayList<>();
        if (infos == null) return fragments;
        for (int i = 0; i < infos.size(); i++) {
            fragments.add(AnswerToParseFragment.newInstance(infos.get(i)));
        }
        return fragments;
    }

    public void showNotesPopup(RelativeLayout mParent, QuestionInfo questionInfo) {
        View rootView = View.inflate(context, R.layout.answer_to_parse_submit_notes_popwindow_layout, null);
        ImageView closeIV = (ImageView) rootView.findViewById(R.id.answer_to_parse_close_iv);
        TextView saveTextTV = (TextView) rootView.findViewById(R.id.answer_to_parse_save_tv);
        final EditText editText = (EditText) rootView.findViewById(R.id.answer_to_parse_input_notes_et);
        // The field is set before showing so that a later successful save can close this popup.
        popupWindow = new CustomPopupWindow(rootView, 220, false);
        popupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
        // The background is dimmed to half. The dismiss listener restores 1.0, so the close icon,
        // a successful save and any other dismissal all undim it.
        WindowUtils.setBackgroundAlpha(this.context, 0.5f);
        editText.setText(questionInfo.getNoteInfo());
        // The existing note is prefilled and the cursor placed at its end.
        editText.setSelection(editText.getText().length());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtils.setBackgroundAlpha(AnswerToParsePresenter.this.context, 1.0f);
            }
        });
        //关闭笔记
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //保存笔记
        saveTextTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, so the latest edit is sent. The popup stays open
                // until the save succeeds.
                String noteInfo = editText.getText().toString();
                saveNotes(questionInfo.getQuestionID(), questionInfo.getCourseID(),
                        questionInfo.getQuesType(), questionInfo.getQuesViewType(), noteInfo);
            }
        });
    }

    public void showClosePopup(RelativeLayout mParent) {
        View rootView = View.inflate(this.context, R.layout.answer_to_parse_close_parse_popwindow_layout, null);
        TextView continueTV = (TextView) rootView.findViewById(R.id.answer_parse_close_question_activity_pop_continue_tv);
        TextView cancelTV = (TextView) rootView.findViewById(R.id.answer_parse_close_question_activity_pop_cancel_tv);
        // This popup is a local and not stored in popupWindow, so the notes observer never touches
        // it.
        final CustomPopupWindow closePopup = new CustomPopupWindow(rootView, 280, 170);
        closePopup.showAtLocation(mParent, Gravity.CENTER, 0, 0);
        WindowUtils.setBackgroundAlpha(AnswerToParsePresenter.this.context, 0.5f);
        closePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtils.setBackgroundAlpha(AnswerToParsePresenter.this.context, 1.0f);
            }
        });
        // Cancel only dismisses; the dismiss listener undims the background.
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopup.dismiss();
            }
        });
        //确认返回
        continueTV.setOnClickListener(new View.OnClickListener() {
            // Confirming does not dismiss closePopup here; what follows is up to the view's
            // onCloseConfirmed.
            @Override
            public void onClick(View v) {
                ((PaperView) view).onCloseConfirmed();
            }
        });
    }

    /**
     * noteText is passed to the observer so it can be echoed back after a successful save.
     */
    public void saveNotes(String questionID, String courseID, String quesType, String quesViewType, final String noteText) {
        if (!NetUtil.isNetConnected(this.context)) {
            ((PaperView) this.view).showError("请连接网络");
            return;
        }
        ((QuestionDataModel) this.model)
                .load(QuestionEndpoints.insertUserNote(questionID, courseID, quesType, quesViewType, noteText))
                .subscribe(createNotesObserver(noteText));
    }

    private Observer<InsertUserQuesNotes> createNotesObserver(final String noteText) {
        // onSubscribe shows the progress dialog; both onComplete and onError hide it.
        return new Observer<InsertUserQuesNotes>() {
            @Override
            public void onError(Throwable e) {
                ((PaperView) view).dismissProgressDialog();
                ((PaperView) view).showError(e == null ? context.getString(R.string.answer_to_parse_save_notes_error) : e.getMessage());
            }

            @Override
            public void onComplete() {
                ((PaperView) view).dismissProgressDialog();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
                ((PaperView) view).showProgressDialog();
            }

            @Override
            public void onNext(InsertUserQuesNotes insertUserQuesNotes) {
                handleNotes(insertUserQuesNotes);
            }

            /**
             * 保存笔记
             */
            public void handleNotes(InsertUserQuesNotes info) {
                // A null reply shows the save-failed string.
                if (info == null) {
                    ((PaperView) view).showError(context.getString(R.string.answer_to_parse_save_notes_error));
                    return;
                }
                // A code other than 1 shows the server's msg, and the popup stays open for another
                // try.
                if (info.getCode() != 1) {
                    ((PaperView) view).showError(info.getMsg());
                    return;
                }
                ((PaperView) view).showMessage(noteText);
                ((PaperView) view).showError(context.getString(R.string.answer_to_parse_save_notes_success));
                // popupWindow is null if saveNotes is called before any note popup was shown.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        };
    }

    public void saveFavorite(String questionID, String courseID, String quesType, String quesViewType) {
        // Offline, the error is reported and nothing is posted.
        if (!NetUtil.isNetConnected(this.context)) {
            ((PaperView) this.view).showError("请连接网络");
            return;
        }
        ((QuestionDataModel) this.model)
                .load(QuestionEndpoints.insertUserFav(questionID, courseID, quesType, quesViewType))
                .subscribe(createFavObserver());
    }

    private Observer<InsertUserQuesFav> createFavObserver() {
        // Progress is shown on subscribe and hidden on completion or error, as in the notes
        // observer.
        return new Observer<InsertUserQuesFav>() {
            @Override
            public void onError(Throwable e) {
                ((PaperView) view).dismissProgressDialog();
                ((PaperView) view).showError(e == null ? "失败" : e.getMessage());
            }

            @Override
            public void onComplete() {
                ((PaperView) view).dismissProgressDialog();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                ((PaperView) view).showProgressDialog();
            }

            @Override
            public void onNext(InsertUserQuesFav insertUserQuesFav) {
                handleFav(insertUserQuesFav);
            }

            /**
             * 保存收藏
             */
            public void handleFav(InsertUserQuesFav info) {
                // Both a null reply and a code other than 1 show the same generic failure text.
                if (info == null) {
                    ((PaperView) view).showError("失败");
                    return;
                }
                // Only success reaches onFavoriteToggled; the view decides what changes.
                if (info.getCode() != 1) {
                    ((PaperView) view).showError("失败");
                    return;
                }
                ((PaperView) view).onFavoriteToggled();
            }
        };
    }

    public void loadParseData() {
        // Both parameter and screen index come from the shared DoQuestionStateHolder and must be
        // set before this is called.
        DoQuestionParameter parameter = DoQuestionStateHolder.getInstance().getDoQuestionParameter();
        int flag = DoQuestionStateHolder.getInstance().getScreenIndex();
        // Index 3 loads questions by view type, 4 loads a paper by paper view ID, and 6 loads note
        // questions by course. Any other index starts no request, so the view gets no callback.
        switch (flag) {
            case 3:
                String quesViewTypeId = parameter.getQuesViewTypeId();
                // Cases 3 and 6 both read getQuesViewTypeId, but only case 3 also passes
                // getViewType.
                fetchQuestionsByView(parameter.getCourseID(), quesViewTypeId, parameter.getViewType());
                break;
            case 4:
                fetchPaperById(parameter.getPaperViewID(), parameter.getPaperType());
                break;
            case 6:
                String viewTypeId = parameter.getQuesViewTypeId();
                fetchPaperByCourse(parameter.getCourseID(), viewTypeId);
                break;
        }
    }

    /**
     * All three fetch methods subscribe createPaperObserver, so they share one parsing path.
     */
    public void fetchQuestionsByView(String courseID, String quesViewType, String viewType) {
        if (!NetUtil.isNetConnected(this.context)) {
            ((PaperView) this.view).showError("请连接网络");
            return;
        }
        ((QuestionDataModel) this.model)
                .load(QuestionEndpoints.getSpecialRecordPaper(courseID, quesViewType, viewType))
                .subscribe(createPaperObserver());
    }

    public void fetchPaperById(String paperViewId, String paperType) {
        if (!NetUtil.isNetConnected(this.context)) {
            ((PaperView) this.view).showError("请连接网络");
            return;
        }
        ((QuestionDataModel) this.model)
                .load(QuestionEndpoints.getRecordPaperByPaperViewId(paperViewId, paperType))
                .subscribe(createPaperObserver());
    }

    public void fetchPaperByCourse(String courseId, String quesViewTypeId) {
        if (!NetUtil.isNetConnected(this.context)) {
            ((PaperView) this.view).showError("请连接网络");
            return;
        }
        ((QuestionDataModel) this.model)
                .load(QuestionEndpoints.getQuestionsForNote(courseId, quesViewTypeId))
                .subscribe(createPaperObserver());
    }

    private Observer<String> createPaperObserver() {
        // The reply arrives as a raw String and is parsed by hand with org.json.
        return new Observer<String>() {

            @Override
            public void onError(Throwable e) {
                ((PaperView) view).showContent();
                ((PaperView) view).showEmpty(e == null ? "暂无数据" : e.getMessage());
            }

            @Override
            public void onComplete() {
                ((PaperView) view).showContent();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
                ((PaperView) view).showLoading();
            }

            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            public void handleResponse(String response) {
                // A null or empty reply shows the default empty text without parsing.
                if (TextUtils.isEmpty(response)) {
                    ((PaperView) view).showEmpty("暂无数据");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString returns "" for a missing key, so a reply without code goes to the
                    // msg branch.
                    String code = jsonObject.optString("code");
                    // The code is compared as a string against AppConstants.SUCCESS_CODE, unlike
                    // the entity responses, which check int code 1.
                    if (!TextUtils.equals(AppConstants.SUCCESS_CODE, code)) {
                        ((PaperView) view).showEmpty(jsonObject.optString("msg"));
                        return;
                    }
                    // data is read as text and parsed again, so it must hold a JSON object. A
                    // missing data key gives "" and the empty text.
                    String paperDataStr = jsonObject.optString("data");
                    if (TextUtils.isEmpty(paperDataStr)) {
                        ((PaperView) view).showEmpty("暂无数据");
                        return;
                    }
                    JSONObject paperDataObj = new JSONObject(paperDataStr);
                    // An object with no keys counts as no paper.
                    if (paperDataObj.length() <= 0) {
                        ((PaperView) view).showEmpty("暂无数据");
                        return;
                    }
                    PaperInfo paperInfo = DoQuestionHelper.parsePaperQuestions(new PaperInfo(), paperDataObj);
                    // getJSONObject throws JSONException when commonInfo is missing, which lands
                    // in the catch and shows the parse-error text.
                    JSONObject commonInfoObj = paperDataObj.getJSONObject("commonInfo");
                    paperInfo.setCommonInfo(DoQuestionHelper.parseCommonInfo(commonInfoObj));
                    ((PaperView) view).showPaper(paperInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((PaperView) view).showEmpty("试卷解析错误!");
                } catch (Exception ex) {
                    // The general catch covers non-JSON exceptions thrown by the DoQuestionHelper
                    // parsers and shows the same parse-error text.
                    ex.printStackTrace();
                    ((PaperView) view).showEmpty("试卷解析错误!");
                }
            }
        };
    }

}
