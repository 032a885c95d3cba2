// Stand-in for LRecyclerView (com.github.jdsjlzx, not served by any registry): told when the user
// scrolls to the end of the list.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
