/*
 * Shows a paged list of video products for one tag in a pull-to-refresh list. newInstance stores
 * the tag in the arguments. initView builds the list and its footer, sends the first request, then
 * wires the refresh, load-more and error-retry handlers. Each handler sets loadType and the paging
 * fields before calling requestProducts on the presenter. The presenter's callbacks end in
 * showProducts, which uses loadType to replace or extend the shared products list before passing
 * it to the adapter.
 */
package com.talvivel.subjectivequestion.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.common.fragment.BasePresenterFragment;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.mall.adapter.MallVideoFragmentRecyclerAdapter;
import com.talvivel.subjectivequestion.mall.model.entity.GetProductListData;
import com.talvivel.subjectivequestion.mall.presenter.MallVideoPresenter;
import com.talvivel.subjectivequestion.mall.view.MallVideoView;

import java.util.ArrayList;
import java.util.List;

public class MallVideoFragment extends BasePresenterFragment implements MallVideoView {
    /**
     * Sent with every request; it is read from the arguments in initViews.
     */
    private String tagId;
    private MallVideoFragmentRecyclerAdapter videoAdapter;
    private LRecyclerView recyclerView;
    /**
     * Paging starts at 1 here, and refresh and retry reset it to 1 and pageSize to 10.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    // 0: first load, 1: pull to refresh, 2: load more
    private int loadType = 0;
    /**
     * Rows gathered across pages; the adapter gets this same list after every response.
     */
    private List<GetProductListData.DataBean> products = new ArrayList<>();
    @Override
    protected BasePresenter createPresenter() {
        return createVideoPresenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initBaseLayout(R.layout.fragment_mall_video_layout);
        // setupRecyclerView sends the first request, using page 1 and size 10.
        setupRecyclerView();

        // The handlers are attached after that request, which therefore keeps loadType 0.
        setupListeners();
    }

    private void setupListeners() {
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadType = 1;
                pageIndex = 1;
                pageSize = 10;
                ((MallVideoPresenter) presenter).requestProducts(tagId, String.valueOf(pageIndex), String.valueOf(pageSize));
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadType = 2;
                // Both values grow by 10 on each load-more: after a fresh load the first call
                // sends 11 and 20, and the next sends 21 and 30.
                pageIndex = pageIndex + 10;
                pageSize = pageSize + 10;
                ((MallVideoPresenter) presenter).requestProducts(tagId, String.valueOf(pageIndex), String.valueOf(pageSize));
            }
        });
        errorView.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadType = 0;
                pageIndex = 1;
                pageSize = 10;
                ((MallVideoPresenter) presenter).requestProducts(tagId, String.valueOf(pageIndex), String.valueOf(pageSize));
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView = (LRecyclerView) findView(R.id.mall_video_fragment_recyclerView);
        recyclerView.setLayoutManager(new DLLinearLayoutManager(activity));
        videoAdapter = new MallVideoFragmentRecyclerAdapter();
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(videoAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        View footerView = LayoutInflater.from(activity).inflate(R.layout.layout_study_video_fragment_foot_view, recyclerView, false);
        lRecyclerViewAdapter.addFooterView(footerView);
        recyclerView.setFooterViewColor(R.color.color_1677ff, R.color.color_1677ff, R.color.white);
        // The three hints cover the loading, all-loaded and network-failure footer states; the
        // initial request follows.
        recyclerView.setFooterViewHint("拼命加载中","已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
        ((MallVideoPresenter) presenter).requestProducts(tagId, String.valueOf(pageIndex), String.valueOf(pageSize));
    }

    @Override
    public void showLoading() {
        // During load-more the footer shows its own loading hint, so the full-screen loading view
        // is only for first load, refresh and retry.
        if (loadType != 2){
            loadingView.showView();
        }
    }

    @Override
    public void showContent() {
        loadingView.hideView();
    }

    @Override
    public void showError(String msg) {
    }

    @Override
    protected void initViews() {
        // Relies on the arguments set by newInstance; without them getArguments returns null.
        tagId = getArguments().getString("tagId");
    }

    @Override
    public void showEmpty(String msg) {
        super.showEmpty(msg);
        ((MallVideoPresenter) presenter).showDialog(errorView, msg, false);
    }

    protected MallVideoPresenter createVideoPresenter() {
        return new MallVideoPresenter();
    }

    public static MallVideoFragment newInstance(String tagId){
        MallVideoFragment mallVideoFragment = new MallVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tagId", tagId);
        mallVideoFragment.setArguments(bundle);
        return mallVideoFragment;
    }


    @Override
    public void showProducts(List<GetProductListData.DataBean> products) {
        // Types 0 and 1 replace the rows and type 2 appends them; a null or empty page clears the
        // list on a fresh load and leaves it as it is on load-more.
        switch (loadType){
            case 0:
            case 1:
                this.products.clear();
                if (null != products && products.size() != 0){
                    this.products.addAll(products);
                }
                break;
            case 2:
                if (null != products && products.size() != 0){
                    this.products.addAll(products);
                }
                break;
        }
        videoAdapter.setProducts(this.products);
        // With no rows the no-data dialog is shown on the error view; with any rows the error view
        // is hidden.
        if (this.products.size() == 0){
            ((MallVideoPresenter) presenter).showDialog(errorView, "暂无数据", false);
        }else {
            errorView.hideView();
        }
        // Reports the total number of rows, not the size of the last page, to end the refresh or
        // load-more state.
        recyclerView.refreshComplete(this.products.size());
    }
}
