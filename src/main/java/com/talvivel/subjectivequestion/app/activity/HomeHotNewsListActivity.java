/*
 * Shows a paged list of hot news with pull-to-refresh and load-more, following an MVP layout.
 * NewsPresenter fetches rows by 1-based start and end positions and reports back through
 * showHomeNews. loadMode tells that callback whether to replace the list or append to it. Refresh
 * resets the window to rows 1–10, and each load-more moves it forward by 10. Tapping an item marks
 * it read, redraws the list and opens HotNewsDetailsActivity for that item.
 */
package com.talvivel.subjectivequestion.app.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obdera.framework.common.util.ToastUtil;
import com.obdera.baseui.activity.views.TitleView;
import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.view.HomeNewsView;
import com.talvivel.subjectivequestion.app.view.ItemClickListener;
import com.talvivel.subjectivequestion.app.adapter.HomePageHotNewsHolderRecyclerAdapter;
import com.talvivel.subjectivequestion.app.presenter.NewsPresenter;
import com.talvivel.subjectivequestion.app.model.entity.HomeNews;
import com.talvivel.subjectivequestion.common.widget.CommonTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeHotNewsListActivity extends BaseMvpActivity implements HomeNewsView {

    private CommonTitleView titleBar;
    private LRecyclerView recyclerView;
    private HomePageHotNewsHolderRecyclerAdapter adapter;
    /**
     * Current row window, always 10 rows wide. After two load-mores it is 21–30; a refresh returns
     * it to 1–10.
     */
    private int startRow = 1;
    private int endRow = 10;
    /**
     * 1 makes showHomeNews replace the list, 2 makes it append, and 0 leaves the list unchanged.
     */
    private int loadMode = 1;
    /**
     * Single backing list that the adapter is reset with after every change.
     */
    private List<HomeNews.ListBean> newsList = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, HomeHotNewsListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_hot_news_list_layout;
    }

    @Override
    protected void initListeners() {
        // titleBar is assigned in createTitleView, which must have run before this point. This
        // method also builds the list and starts the first load.
        titleBar.setTitle(getString(R.string.hot_news_info));
        recyclerView = findViewById(R.id.home_page_hot_news_recyclerView);
        recyclerView.setLayoutManager(new DLLinearLayoutManager(this));
        adapter = new HomePageHotNewsHolderRecyclerAdapter();
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(true);
        ((NewsPresenter) presenter).loadNews(this, String.valueOf(startRow), String.valueOf(endRow), true);
        bindListeners();
    }

    private void bindListeners() {
        titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View item, int position) {
                // Ignores taps whose position has no matching item.
                if (newsList == null || newsList.size() <= position || newsList.get(position) == null) {
                    return;
                }
                // Marks the item read, then pushes the whole list again so the row redraws before
                // the detail screen opens.
                newsList.get(position).setIsRead(true);
                adapter.setData(newsList);
                // The item's file path is used as the detail page URL, and the close button is
                // always shown.
                HotNewsDetailsActivity.start(HomeHotNewsListActivity.this,newsList.get(position).getFilepath(),newsList.get(position).getTitle(),newsList.get(position).getNewsImage(),true);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMode = 2;
                // The window moves even if the previous page came back empty.
                startRow = startRow+10;
                endRow = endRow+10;
                ((NewsPresenter) presenter).loadNews(HomeHotNewsListActivity.this,String.valueOf(startRow),String.valueOf(endRow),false);
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMode = 1;
                // Resets paging so the replace path in showHomeNews starts again from the first
                // page.
                startRow = 1;
                endRow = 10;
                ((NewsPresenter) presenter).loadNews(HomeHotNewsListActivity.this,String.valueOf(startRow),String.valueOf(endRow),true);
            }
        });
    }

    @Override
    public TitleView createTitleView() {
        titleBar = new CommonTitleView(this);
        return titleBar;
    }

    @Override
    public void showLoading() {
        CommonUtils.showLoadingDialog(this, "请稍等...");
    }

    @Override
    public void showContent() {
        CommonUtils.dismissLoadingDialog();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected Presenter createPresenter() {
        // Delegates to buildPresenter, whose NewsPresenter return type keeps this class's
        // NewsPresenter casts valid for whatever presenter is built here.
        return buildPresenter();
    }

    protected NewsPresenter buildPresenter() {
        return new NewsPresenter();
    }

    @Override
    public void showToast(String text) {
        ToastUtil.show(this,text);
    }

    @Override
    public void showHomeNews(List<HomeNews.ListBean> hotNews) {
        switch (loadMode){
            case 0:
                break;
            case 1:
                // A refresh that returns an empty page leaves the list empty.
                newsList.clear();
                newsList.addAll(hotNews);
                break;
            case 2:
                // An empty appended page marks the end of the list, so the view stops asking for
                // more.
                if(hotNews.size() == 0){
                    recyclerView.setNoMore(true);
                }else {
                    newsList.addAll(hotNews);
                }
                break;
            default:
                break;
        }

        // Runs for every mode, so the adapter always matches newsList and the refresh or load
        // indicator is ended.
        adapter.setData(newsList);
        recyclerView.refreshComplete(0);
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public Context getContext() {
        return this;
    }
}
