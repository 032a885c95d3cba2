// Stand-in for LRecyclerView (com.github.jdsjlzx, not served by any registry): told when the user
// pulls the list down at its top.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
