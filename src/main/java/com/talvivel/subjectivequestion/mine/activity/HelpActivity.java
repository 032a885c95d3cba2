/*
 * Lists help entries in a RecyclerView. initListeners builds the title, the back action and an
 * empty adapter. initData then asks HelpPresenter to load the entries, and the presenter reports
 * back through the HelpView methods. showLoading and showContent open and close the shared loading
 * dialog, showAddressList hands entries to the adapter, and showError shows a toast. The adapter
 * must already exist when results arrive, so setup has to run before loading.
 */
package com.talvivel.subjectivequestion.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obdera.baseui.activity.views.BaseTitleView;
import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.obdera.framework.common.util.ToastUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.widget.AppModelTitleView;
import com.talvivel.subjectivequestion.common.mvp.BaseMvpActivity;
import com.talvivel.subjectivequestion.common.mvp.Presenter;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.mine.adapter.HelpRecyclerViewAdapter;
import com.talvivel.subjectivequestion.mine.model.entity.AddressForHelpInfo;
import com.talvivel.subjectivequestion.mine.presenter.HelpPresenter;
import com.talvivel.subjectivequestion.mine.view.HelpView;

import java.util.List;

/**
 * Description: 帮助中心
 */
public class HelpActivity extends BaseMvpActivity implements HelpView {

    private AppModelTitleView titleView;
    private HelpRecyclerViewAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, HelpActivity.class));
    }

    @Override
    protected Presenter createPresenter() {
        // The presenter is cast to HelpPresenter in initData, so the two must stay matched.
        return new HelpPresenter();
    }

    @Override
    public BaseTitleView createTitleView() {
        titleView = new AppModelTitleView(this);
        return titleView;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_layout;
    }

    @Override
    protected void initListeners() {
        titleView.setTitle(getString(R.string.help_activity_title));
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.help_activity_recyclerView);
        recyclerView.setLayoutManager(new DLLinearLayoutManager(this));
        // Created empty here; it is filled only when showAddressList delivers the loaded list.
        adapter = new HelpRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts the single load; there is no refresh or retry path in this screen.
     */
    @Override
    protected void initData() {
        ((HelpPresenter) presenter).loadHelpInfo();
    }

    @Override
    public void showAddressList(List<AddressForHelpInfo.DataBean> list) {
        // Entries reach the adapter unchanged, with no filtering or sorting.
        adapter.setItems(list);
    }

    @Override
    public void showLoading() {
        // Uses the same loading text as the other account screens.
        CommonUtils.showLoadingDialog(this, getString(R.string.living_loading_text));
    }

    @Override
    public void showContent() {
        // Closes the dialog that showLoading opened.
        CommonUtils.dismissLoadingDialog();
    }

    @Override
    public void showError(String msg) {
        // Errors only show a toast; the list keeps whatever it already showed.
        ToastUtil.show(this, msg);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
