/*
 * Loads three pieces of home-page header content: the shopping banners, an exam countdown message
 * and study-package info. It also builds the fixed list of row types for the main home list. Each
 * load method checks the network first, gets its request from the shared HomeModel singleton, and
 * subscribes an observer that checks the reply's code is 1 and its data is present before calling
 * into HomeView. Banner failures are silent and a bad study-package reply leaves the view
 * untouched, while every countdown failure path shows the broadcast_info string instead.
 */
package com.talvivel.subjectivequestion.app.presenter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.view.HomeView;
import com.talvivel.subjectivequestion.app.model.HomeModel;
import com.talvivel.subjectivequestion.app.model.api.ApiEndpoints;
import com.talvivel.subjectivequestion.app.model.entity.ExamCountInfo;
import com.talvivel.subjectivequestion.app.model.entity.HomePageViewHolderData;
import com.talvivel.subjectivequestion.app.model.entity.ShoppingBannerData;
import com.talvivel.subjectivequestion.app.model.entity.StudyPackageInfo;
import com.talvivel.subjectivequestion.common.mvp.BasePresenter;
import com.talvivel.subjectivequestion.common.mvp.Model;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 首页
 */

public class HomePagePresenter extends BasePresenter {

    @Override
    public Model createModel() {
        // Returns the HomeModel singleton, the same instance the tab and news presenters also get.
        return getModel();
    }

    public HomeModel getModel() {
        return HomeModel.getInstance();
    }

    /**
     * 创建主界面RecyclerView的items
     */
    public ArrayList<HomePageViewHolderData> buildHomeItems() {
        // The home list is a class-video row (type 1) followed by a hot-news row (type 2). These
        // numbers must match the view types the holder factory builds. The rows carry no data of
        // their own.
        ArrayList<HomePageViewHolderData> list = new ArrayList<>();
        HomePageViewHolderData classVideoItem = new HomePageViewHolderData();
        classVideoItem.setViewType(1);
        list.add(classVideoItem);
        HomePageViewHolderData hotNewsItem = new HomePageViewHolderData();
        hotNewsItem.setViewType(2);
        list.add(hotNewsItem);
        return list;
    }

    /**
     * 请求banner广告
     */
    public void loadBanner() {
        // Without a network the banner request is skipped and the view is left unchanged.
        if (!NetUtil.isNetworkAvailable(context)) {
            return;
        }
        ((HomeModel)model).load(ApiEndpoints.getShoppingBanners("4"))
                    .subscribe(bannerObserver());
    }

    private Observer<ShoppingBannerData> bannerObserver() {
        return new Observer<ShoppingBannerData>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ShoppingBannerData data) {
                handleBanners(data);
            }

            private void handleBanners(ShoppingBannerData data) {
                if (data == null) {
                    return;
                }
                // Only a code of 1 counts as success; any other code, or an empty banner list,
                // returns without touching the view.
                if (data.getCode() != 1) {
                    return;
                }
                List<ShoppingBannerData.DataBean> dataList = data.getData();
                if (dataList == null || dataList.size() == 0) {
                    return;
                }
                ((HomeView)view).showShoppingBanners(dataList);
            }

            @Override
            public void onError(Throwable e) {
                //nothing to do
            }

            @Override
            public void onComplete() {
                //nothing to do
            }
        };
    }

    /**
     * 刷题卡，获取考试倒计时
     */
    public void loadExamCount() {
        // When offline, the countdown area shows the broadcast_info text at once instead of making
        // a request.
        if (!NetUtil.isNetworkAvailable(context)) {
            String broadcastInfo = getString(R.string.broadcast_info);
            ((HomeView)view).showMessage(broadcastInfo);
            return;
        }
        ((HomeModel)model).load(ApiEndpoints.getExamCount())
                    .subscribe(examCountObserver());
    }

    private Observer<ExamCountInfo> examCountObserver() {
        return new Observer<ExamCountInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ExamCountInfo info) {
                handleExamCount(info);
            }

            private void handleExamCount(ExamCountInfo info) {
                // Read at the start because the failure branches below all fall back to this text.
                String broadcastInfo = getString(R.string.broadcast_info);
                if (info == null) {
                    ((HomeView)view).showMessage(broadcastInfo);
                    return;
                }
                if (info.getCode() != 1) {
                    ((HomeView)view).showMessage(broadcastInfo);
                    return;
                }
                ExamCountInfo.DataBean data = info.getData();
                if (data == null) {
                    ((HomeView)view).showMessage(broadcastInfo);
                    return;
                }
                int isCountDown = data.getIsCountDown();
                // isCountDown picks the display. 0 shows the server text unchanged, 1 fills a
                // placeholder with the day count, and any other value shows the fallback.
                switch (isCountDown) {
                    case 0:
                        //0直接显示不需要replace即可
                        ((HomeView)view).showMessage(data.getCNameOrContent());
                        break;

                    case 1:
                        //1得到后台返回的cName字段，将替换符号替换为countDay（目前固定为replace）
                        String cName = data.getCNameOrContent();
                        if (cName == null) {
                            ((HomeView)view).showMessage(broadcastInfo);
                            return;
                        }
                        String countDay = String.valueOf(data.getCountDay());
                        // Example: cName "Exam in replace days" with countDay 30 gives "Exam in 30
                        // days". indexOf finds "30" at 8, so the span covers characters 8 to 10.
                        // Every occurrence of the placeholder is replaced.
                        String replace = cName.replace("replace", countDay);
                        SpannableStringBuilder style = new SpannableStringBuilder(replace);

                        int index = replace.indexOf(countDay);
                        // The day count can be missing from the text only when cName had no
                        // placeholder and did not already contain those digits; in that case the
                        // fallback is shown.
                        if (index == -1) {
                            ((HomeView)view).showMessage(broadcastInfo);
                            return;
                        }
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff5400));
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text
                        // inserted at either edge of the number.
                        style.setSpan(colorSpan, index, index + countDay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ((HomeView)view).showMessage(style);
                        break;

                    default:
                        ((HomeView)view).showMessage(broadcastInfo);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // A request error shows the same fallback text as a bad reply.
                String broadcastInfo = getString(R.string.broadcast_info);
                ((HomeView)view).showMessage(broadcastInfo);
            }

            @Override
            public void onComplete() {
                //nothing to do
            }
        };
    }

    /**
     * 学习卡，获取学习卡信息
     */
    public void loadStudyPackage() {
        // When offline, no study-package request is made and the broadcast text is shown through
        // showMessage instead.
        if (!NetUtil.isNetworkAvailable(context)) {
            String broadcastInfo = getString(R.string.broadcast_info);
            ((HomeView)view).showMessage(broadcastInfo);
            return;
        }
        ((HomeModel)model).load(ApiEndpoints.getStudyPackage())
                    .subscribe(studyPackageObserver());
    }

    private Observer<StudyPackageInfo> studyPackageObserver() {
        return new Observer<StudyPackageInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(StudyPackageInfo info) {
                handleStudyPackage(info);
            }

            private void handleStudyPackage(StudyPackageInfo info) {
                if (info == null) {
                    return;
                }
                // Any code other than 1, or missing data, drops the reply without updating the
                // view.
                if (info.getCode() != 1) {
                    return;
                }
                StudyPackageInfo.DataBean data = info.getData();
                if (data == null) {
                    return;
                }
                ((HomeView)view).showStudyPackage(data);
            }

            // Request errors are ignored, so the study card stays as it was.
            @Override
            public void onError(Throwable e) {
                //nothing to do
            }

            @Override
            public void onComplete() {
                //nothing to do
            }
        };
    }

}
