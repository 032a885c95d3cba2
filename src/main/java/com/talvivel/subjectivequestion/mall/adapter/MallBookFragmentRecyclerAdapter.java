/*
 * Shows book products in a RecyclerView, one row per entry of the list passed to setProducts.
 * onCreateViewHolder and onBindViewHolder cast and delegate to the public inflateViewHolder and
 * bindViewHolder. The context captured at inflation is reused for price formatting and for opening
 * a product page when a row is tapped.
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

public class MallBookFragmentRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Assigned only in inflateViewHolder, so it is null until the first row is inflated; binding
     * and clicks depend on it.
     */
    private Context context;
    /**
     * Null before setProducts is called, in which case getItemCount reports zero rows.
     */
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_book_recycler_item_layout, parent, false);
        return new ViewHolder(view);
    }

    public void bindViewHolder(@NonNull ViewHolder holder, final int position) {
        GetProductListData.DataBean product = products.get(position);
        // A null entry returns early, so the recycled row keeps the texts it was last bound with.
        if (null == product) return;
        holder.titleView.setText(product.getProductName());
        holder.stageView.setText(product.getCourseStage());
        StringBuilder sb = new StringBuilder();
        // Sale price is the yuan sign plus the raw price string, e.g. "25.00" shows as "￥25.00".
        sb.append("￥").append(product.getPrice());
        holder.priceView.setText(sb.toString());

        // The original price is passed through PriceFormatter with strikethrough, so it renders
        // crossed out.
        SpannableStringBuilder builder = PriceFormatter.from(product.getInitPrice(), context).strikethrough().build();
        holder.initPriceView.setText(builder);

        // Empties the builder so it can be reused for the author line.
        sb.delete(0, sb.length());
        sb.append("作者:").append(product.getTeacherName());
        holder.authorView.setText(sb.toString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-checks size at click time because setProducts may have swapped in a shorter
                // list after binding; the position is the one captured when the row was bound.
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

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView stageView;
        private final TextView priceView;
        private final TextView authorView;
        private final TextView initPriceView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.mall_book_fragment_recycler_item_title_tv);
            stageView = itemView.findViewById(R.id.mall_book_fragment_recycler_item_stage_tv);
            priceView = itemView.findViewById(R.id.mall_book_fragment_recycler_item_price);
            authorView = itemView.findViewById(R.id.mall_book_fragment_recycler_item_author_name);
            initPriceView = itemView.findViewById(R.id.mall_book_fragment_recycler_item_init_price);
        }
    }

    public void setProducts(List<GetProductListData.DataBean> products) {
        this.products = products;
        // Redraws every row; the caller's list is kept by reference.
        notifyDataSetChanged();
    }
}
