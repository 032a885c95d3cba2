/*
 * Feeds shopping banner images to the banner library's adapter. Each page is a full-size,
 * centre-cropped ImageView built in code, and binding loads that item's image URL with a
 * placeholder drawable. The list given to the constructor goes both to the base adapter and to a
 * field that binding reads from.
 */
package com.talvivel.subjectivequestion.app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.model.entity.ShoppingBannerData;
import com.talvivel.subjectivequestion.common.util.CommonUtils;
import com.talvivel.subjectivequestion.common.util.GlideUtil;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ShoppingMallBannerAdapter extends BannerAdapter<ShoppingBannerData.DataBean, ShoppingMallBannerAdapter.BannerViewHolder> {

    private List<ShoppingBannerData.DataBean> banners;
    private Context context;

    public ShoppingMallBannerAdapter(List<ShoppingBannerData.DataBean> list) {
        super(list);
        banners = list;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Saved so that onBindView can convert 8 dp to pixels for the image load.
        context = parent.getContext();
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, ShoppingBannerData.DataBean data, int position, int size) {
        // Reads the item from the constructor's list at position instead of using the data
        // argument. The image call gets the pixel value of 8 dp, so that value grows with screen
        // density.
        GlideUtil.loadImage(holder.imageView,banners.get(position).getImageUrl(),R.drawable.sy_img_gg, CommonUtils.dp2px(context,8));
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public BannerViewHolder(@NonNull ImageView view) {
            super(view);
           imageView = view;
        }
    }
}
