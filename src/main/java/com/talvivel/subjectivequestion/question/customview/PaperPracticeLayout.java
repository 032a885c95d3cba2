/*
 * Frame layout that inflates the paper-holder layout, with its title and list, and shows one
 * question group given through setListData. Each constructor runs init, which creates the title
 * view and adapter that setListData needs.
 */
package com.talvivel.subjectivequestion.question.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.model.entity.QuestionHomeListData;
import com.talvivel.subjectivequestion.question.adapter.QuestionPaperHolderRecyclerAdapter;

import java.util.List;

public class PaperPracticeLayout extends FrameLayout {

    private TextView titleTv;
    private QuestionPaperHolderRecyclerAdapter adapter;
    private QuestionHomeListData.DataBean dataBean;

    public PaperPracticeLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PaperPracticeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PaperPracticeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The inflated root is not attached at inflate time and is then added with addView, so it
     * becomes a child of this frame. Calling init again adds a second copy and moves titleTv and
     * adapter to that copy.
     */
    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.question_paper_holder_layout, this, false);
        titleTv = view.findViewById(R.id.question_fragment_paper_holder_title_tv);
        RecyclerView recyclerView = view.findViewById(R.id.question_fragment_paper_holder_RecyclerView);
        // canScrollVertically returns false, so the list itself never scrolls vertically.
        recyclerView.setLayoutManager(new DLLinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new QuestionPaperHolderRecyclerAdapter();
        recyclerView.setAdapter(adapter);
        addView(view);
    }

    /**
     * dataBean must not be null. The group's type id goes to the adapter along with its
     * questions.
     */
    public void setListData(QuestionHomeListData.DataBean dataBean) {
        // The bean is stored in a field. The title takes the group's type name, and the question
        // list goes to the adapter.
        this.dataBean = dataBean;
        titleTv.setText(dataBean.getQzTypeName());
        List<QuestionHomeListData.DataBean.QuestionListBean> questionList = dataBean.getQuestionList();
        adapter.setData(questionList, dataBean.getQzTypeId());
    }
}
