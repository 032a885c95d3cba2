/*
 * Declares a callback for a tap on a list item.
 */
package com.talvivel.subjectivequestion.app.view;

import android.view.View;

public interface ItemClickListener {

    /**
     * Receives the tapped view and its adapter position.
     */
    public void onItemClick(View item, int position);
}
