/*
 * Shows video course products in a RecyclerView, one row per entry of the list given to
 * setProducts. Its flow matches the book adapter, except that rows have no author line: the
 * framework callbacks delegate to inflateViewHolder and bindViewHolder, which fill title, stage
 * and both prices and attach a tap handler opening the product URL.
 */
package com.talvivel.subjectivequestion.mall.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvivel.subjectivequestion.R;
import com.talvivel.subjectivequestion.app.activity.CommonWebViewActivity;
import com.talvivel.subjectivequestion.common.util.PriceFormatter;
import com.talvivel.subjectivequestion.mall.model.entity.GetProductListData;

import java.util.List;

public class MallVideoFragmentRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Taken from the parent in inflateViewHolder; it stays null until a row has been inflated.
     */
    private Context context;
    private List<GetProductListData.DataBean> products;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_video_recycler_item_layout, parent, false);
        return new ViewHolder(view);
    }

    public void bindViewHolder(@NonNull ViewHolder holder, final int position) {
        GetProductListData.DataBean product = products.get(position);
        // Null entries are skipped without clearing the row, so reused views keep old text.
        if (null == product) return;
        holder.titleView.setText(product.getProductName());
        holder.courseStageView.setText(product.getCourseStage());
        String price = product.getPrice();
        // E.g. a price of "99" is shown as "￥99".
        holder.priceView.setText("￥" + price);
        // The initial price is rendered with a strikethrough via PriceFormatter, using the
        // captured context.
        SpannableStringBuilder builder = PriceFormatter.from(product.getInitPrice(), context).strikethrough().build();
        holder.initPriceView.setText(builder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a list shortened or replaced since binding; the bind-time
                // position is used.
                if (products != null && (products.size() > position)) {
                    CommonWebViewActivity.start(context, products.get(position).getTaobaoUrl(),
                            products.get(position).getProductName(), true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    public void setProducts(List<GetProductListData.DataBean> products) {
        this.products = products;
        // Triggers a full redraw; the list is stored as given.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView courseStageView;
        private final TextView priceView;
        private final TextView initPriceView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.mall_video_fragment_recycler_item_title_tv);
            courseStageView = itemView.findViewById(R.id.mall_video_fragment_recycler_item_course_stage_tv);
            priceView = itemView.findViewById(R.id.mall_video_fragment_recycler_item_price);
            initPriceView = itemView.findViewById(R.id.mall_video_fragment_recycler_item_init_price);
        }
    }
}
