/*
 * Builds the main screen's tabs: five fragments, five title strings and five icons that are
 * matched only by list position. It also holds the double-press check for leaving the app.
 * getFragments, getTabTitles and tabIcons must stay in the same order, so reordering one list
 * means reordering the others. The titles need the presenter's context, which detachView clears.
 */
package com.talvivel.subjectivequestion.app.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obdera.framework.util.AppUtil;
import com.obdera.base.common.util.ClickDebounce;
import com.obdera.framework.common.util.ToastUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.fragment.HomePageFragment;
import com.talvivel.subjectivequestion.app.fragment.MineFragment;
import com.talvivel.subjectivequestion.app.fragment.QuestionBankFragment;
import com.talvivel.subjectivequestion.app.fragment.ShoppingMallFragment;
import com.talvivel.subjectivequestion.app.fragment.StudyFragment;
import com.talvivel.subjectivequestion.app.model.HomeModel;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 主界面Tab条目
 */

public class MainTabPresenter extends BasePresenter {

    @Override
    public Model createModel() {
        // Hands the base class the shared HomeModel singleton, though nothing in this class calls
        // the model.
        return getModel();
    }

    @Override
    public void detachView() {
        // Only drops the context. After this, getTabTitles returns an empty list and createTabView
        // must not be called.
        if (context != null) {
            context = null;
        }
    }

    public HomeModel getModel() {
        return HomeModel.getInstance();
    }

    /**
     * 获取Fragment实例列表
     */
    public List<Fragment> getFragments() {
        List<Fragment> list = new ArrayList<>();
        Fragment homePageFragment = HomePageFragment.newInstance();
        Fragment bankFragment = QuestionBankFragment.newInstance();
        Fragment shoppingFragment = ShoppingMallFragment.newInstance();
        Fragment studyFragment = StudyFragment.newInstance();
        Fragment mineFragment = MineFragment.newInstance();
        list.add(homePageFragment);
        list.add(bankFragment);
        // The study tab is added before the shopping tab, matching the order of the titles and
        // icons.
        list.add(studyFragment);
        list.add(shoppingFragment);
        list.add(mineFragment);
        return list;
    }

    /**
     * 获取Tab标题
     */
    public List<String> getTabTitles() {
        List<String> titles = new ArrayList<>();
        if (context == null) {
            return titles;
        }
        titles.add(getString(R.string.tab_home));
        titles.add(getString(R.string.tab_question_bank));
        titles.add(getString(R.string.tab_study));
        titles.add(getString(R.string.tab_shopping_mall));
        titles.add(getString(R.string.tab_mine));
        return titles;
    }

    /**
     * Indexed by tab position, so entry 2 (maintab_3_selector) belongs to the study tab and entry
     * 3 (maintab_2_selector) to the shopping tab.
     */
    private int[] tabIcons = {R.drawable.maintab_0_selector,R.drawable.maintab_1_selector,R.drawable.maintab_3_selector,R.drawable.maintab_2_selector,R.drawable.maintab_4_selector};

    /**
     * 创建Tab条目
     */
    public View createTabView(int position, List<String> titles) {
        // Inflated with no parent, so the caller attaches the view. titles must hold an entry for
        // position, and the call fails if getTabTitles returned an empty list.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_button_icon_layout,null);
        TextView textView = view.findViewById(R.id.main_tab_button_tv);
        ImageView iconView = view.findViewById(R.id.main_tab_button_iv);
        textView.setText(titles.get(position));
        iconView.setImageResource(tabIcons[position]);
        return view;
    }

    /**
     * 退出APP
     */
    public void exitApp(Context activity) {
        // Exits only when ClickDebounce counts this as a repeat call within 3000 ms; otherwise a toast
        // asks the user to press again.
        if (ClickDebounce.isDoubleClick(3000)) {
            AppUtil.exitApp(activity);
        } else {
            ToastUtil.show(activity, "请再按一次退出程序");
        }
    }
}
