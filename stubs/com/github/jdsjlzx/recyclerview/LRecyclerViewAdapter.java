// Stand-in for LRecyclerView (com.github.jdsjlzx, not served by any registry): wraps an item adapter
// with header views before it and footer views (then the load-more footer) after it.
package com.github.jdsjlzx.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Item positions of the inner adapter are shifted by the number of headers; its change
 * notifications are passed on with that shift.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 10000000;
    private static final int TYPE_FOOTER = 20000000;
    private static final int TYPE_LOAD_MORE = 30000000;

    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private View loadMoreFooter;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // the inner adapter moves one item at a time
                notifyItemMoved(fromPosition + headerViews.size(), toPosition + headerViews.size());
            }
        });
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyItemInserted(headerViews.size() - 1);
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyItemInserted(headerViews.size() + innerAdapter.getItemCount() + footerViews.size() - 1);
    }

    /** Set by LRecyclerView while load-more is enabled; null removes it. */
    void setLoadMoreFooter(View view) {
        if (loadMoreFooter == view) {
            return;
        }
        int position = getItemCount() - (loadMoreFooter != null ? 1 : 0);
        boolean had = loadMoreFooter != null;
        loadMoreFooter = view;
        if (had) {
            notifyItemRemoved(position);
        }
        if (view != null) {
            notifyItemInserted(position);
        }
    }

    /** The adapter position of the last item of the inner adapter (-1 if there is none). */
    int getLastItemPosition() {
        return headerViews.size() + innerAdapter.getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + innerAdapter.getItemCount() + footerViews.size()
                + (loadMoreFooter != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int headers = headerViews.size();
        if (position < headers) {
            return TYPE_HEADER + position;
        }
        int items = innerAdapter.getItemCount();
        if (position < headers + items) {
            return innerAdapter.getItemViewType(position - headers);
        }
        int footer = position - headers - items;
        if (footer < footerViews.size()) {
            return TYPE_FOOTER + footer;
        }
        return TYPE_LOAD_MORE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View fixed = null;
        if (viewType == TYPE_LOAD_MORE) {
            fixed = loadMoreFooter;
        } else if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footerViews.size()) {
            fixed = footerViews.get(viewType - TYPE_FOOTER);
        } else if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
            fixed = headerViews.get(viewType - TYPE_HEADER);
        }
        if (fixed == null) {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
        // each header or footer has a view type of its own, so its one view sits in one holder
        return new RecyclerView.ViewHolder(fixed) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int item = position - headerViews.size();
        if (item >= 0 && item < innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, item);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        int item = position - headerViews.size();
        if (item >= 0 && item < innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, item, payloads);
        }
    }
}
