/*
 * Fills the home page news card with the first item of the hot news list. The constructor places a
 * BannerVideoView inside the root layout. bindData either loads the news or shows the offline
 * banner, and then wires the more link and the picture click. The observer drives the banner
 * around each request: it clears and starts the banner on subscribe and stops it on complete or
 * error. newsList and currentNews keep the last loaded result, and the picture click reads
 * currentNews at the moment of the tap.
 */
package com.talvivel.subjectivequestion.app.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.framework.common.util.NetUtil;
import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.HomeHotNewsListActivity;
import com.talvivel.subjectivequestion.app.activity.HotNewsDetailsActivity;
import com.talvivel.subjectivequestion.app.model.HomeModel;
import com.talvivel.subjectivequestion.app.model.entity.HomeNews;
import com.talvivel.subjectivequestion.app.model.entity.HomePageViewHolderData;
import com.talvivel.subjectivequestion.app.model.api.ApiEndpoints;
import com.talvivel.subjectivequestion.app.widget.BannerVideoView;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.common.util.GlideUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Description: 首页最新资讯
 */
public class HomePageHotNewsViewHolder extends HomePageRecyclerViewHolder {

    private Context context;
    private RelativeLayout rootView;
    private TextView moreTextView;
    private ImageView picImage;
    private TextView titleText;
    private TextView typeText;

    private BannerVideoView bannerView;

    /*最新资讯*/
    private List<HomeNews.ListBean> newsList;
    /*当前新闻*/
    private HomeNews.ListBean currentNews;

    public HomePageHotNewsViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();

        rootView = itemView.findViewById(R.id.home_page_hot_news_holder_rootView);
        moreTextView = itemView.findViewById(R.id.tv_hot_news__holder_more);
        picImage = itemView.findViewById(R.id.home_page_hot_news_holder_pic_iv);
        titleText = itemView.findViewById(R.id.home_page_hot_news_holder_news_title_tv);
        typeText = itemView.findViewById(R.id.home_page_hot_news_holder_news_type_tv);

        bannerView = new BannerVideoView(itemView.getContext());
        // 140 dp is converted to pixels for this device, so the banner keeps the same physical
        // height across screen densities.
        int bannerHeight = CommonUtils.dp2px(itemView.getContext(), 140.0F);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);

        // The banner fills the card's width and is added as the last child of the root layout.
        rootView.addView(bannerView.getViewWrapper().get_view(), layoutParams);
    }
    @Override
    public void bindData(int viewType, HomePageViewHolderData data) {
        // With no network the request is skipped, and the card keeps any news it loaded earlier
        // while the banner shows its offline state.
        if (NetUtil.isNetworkAvailable(context)) {
            loadHotNews();
        } else {
            bannerView.showOfflineBanner();
        }
        // Listeners are set again on every bind; each new listener replaces the previous one on
        // that view.
        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeHotNewsListActivity.start(context);
            }
        });
        picImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a news item has been loaded, a tap on the picture does nothing.
                if (currentNews == null) {
                    return;
                }
                String webUrl = currentNews.getFilepath();
                String title = currentNews.getTitle();
                String shareImgUrl = currentNews.getNewsImage();
                // Opens the detail page with the news file path as its web address, together with
                // the title and the news image for sharing.
                HotNewsDetailsActivity.start(context, webUrl, title, shareImgUrl, true);

            }
        });
    }

    /*加载热点数据*/
    private void loadHotNews() {
        HomeModel.getInstance().load(ApiEndpoints.buildHotNewsRequest("", "")).subscribe(createHotNewsObserver());
    }
    /*热点回调*/
    private Observer<HomeNews> createHotNewsObserver() {
        return new Observer<HomeNews>() {
            /*处理热点*/
            @Override
            public void onNext(HomeNews result) {
                newsList = result.getList();
                // An empty or missing list hides the whole card rather than showing it empty.
                if (newsList == null || newsList.size() == 0) {
                    rootView.setVisibility(View.GONE);
                } else {
                    bannerView.clearBanner();
                    // Only the first item is displayed; the rest of newsList is stored but not
                    // shown here.
                    currentNews = newsList.get(0);
                    if (currentNews == null) {
                        rootView.setVisibility(View.GONE);
                    } else {
                        GlideUtil.loadImage(picImage, currentNews.getNewsImage(), R.mipmap.study_video_pic, 12);
                        titleText.setText(currentNews.getTitle());
                        // Article type "1" is labeled new_info; any other value, including null,
                        // gets hot_info. Calling equals on the literal means a null type causes no
                        // exception.
                        if ("1".equals(currentNews.getArticleType())) {
                            typeText.setText(context.getString(R.string.new_info));
                        } else {
                            typeText.setText(context.getString(R.string.hot_info));
                        }
                        // The card is made visible again here because an earlier load may have
                        // hidden it.
                        rootView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed load stops the banner and hides the card, so no stale content stays
                // visible.
                bannerView.stopBanner();
                rootView.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                bannerView.stopBanner();
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Clearing before starting resets the banner for each new request.
                bannerView.clearBanner();
                bannerView.startBanner();
            }
        };

    }



}
