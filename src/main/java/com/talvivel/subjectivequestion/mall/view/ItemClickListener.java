/*
 * Callback for a tap on a list item at the given position.
 */
package com.talvivel.subjectivequestion.mall.view;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
