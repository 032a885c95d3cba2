/*
 * Shows a horizontal strip of courses on the home page, with a "more" link. Each bind sends a
 * course-list request through StudyDataLoader, and the observer hands the returned list to the
 * adapter that the constructor created. The more link does not start a screen itself; it posts a
 * HomePageToStudy event on the default EventBus under a fixed tag.
 */
package com.talvivel.subjectivequestion.app.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.adapter.HomeClassVideoHolderRecyclerAdapter;
import com.talvivel.subjectivequestion.app.model.entity.HomePageToStudy;
import com.talvivel.subjectivequestion.app.model.entity.HomePageViewHolderData;
import com.talvivel.subjectivequestion.study.model.StudyDataLoader;
import com.talvivel.subjectivequestion.study.model.entity.GetCourseListData;
import com.talvivel.subjectivequestion.study.model.request.StudyRequestFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.simple.eventbus.EventBus;

public class HomePageClassVideoViewHolder extends HomePageRecyclerViewHolder {

    private Context context;
    /*列表*/
    private RecyclerView recyclerView;

    /*課程的適配器*/
    private HomeClassVideoHolderRecyclerAdapter adapter;

    public HomePageClassVideoViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        TextView moreTv = itemView.findViewById(R.id.home_page_class_video_holder_more_tv);
        recyclerView = itemView.findViewById(R.id.home_page_class_video_holder_recyclerView);
        /*初始化横向列表*/
        DLLinearLayoutManager layoutManager = new DLLinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeClassVideoHolderRecyclerAdapter();
        // The adapter is created once per holder and then reused; each successful load replaces
        // its items through setData.
        recyclerView.setAdapter(adapter);

        /*跳转更多课程*/
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whichever subscriber listens for this tag decides how to move to the study
                // section.
                EventBus.getDefault().post(new HomePageToStudy(), "tag_home_page_click_more_to_study");
            }
        });
    }

    @Override
    public void bindData(int viewType, HomePageViewHolderData data) {
        /*加载课程列表*/
        loadCourses("1", "0", "8");
    }

    /*加载课程数据*/
    public void loadCourses(String state, String page, String pageSize) {
        // Without a network nothing is requested, and the adapter keeps whatever it showed before.
        if (!NetUtil.isNetworkAvailable(context)) {
            return;
        }
        /*加载课程*/
        StudyDataLoader.getInstance()
                .load(StudyRequestFactory.buildCourseListRequest(state, page, pageSize))
                .subscribe(createCourseObserver());
    }
    /*课程回调*/
    private Observer<GetCourseListData> createCourseObserver() {
        return new Observer<GetCourseListData>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            /*处理课程数据*/
            @Override
            public void onNext(GetCourseListData data) {
                if (data == null) {
                    return;
                }
                // Only a response with code 1 updates the list; any other code, like a null
                // response, leaves the current items on screen.
                if (data.getCode() != 1) {
                    return;
                }
                adapter.setData(data.getData());
            }
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

}
