/*
 * Callback for a tap on a catalog child, given by group and child position.
 */
package com.talvivel.subjectivequestion.study.view;

public interface ChapterListener {

    void onChildClick(int groupPosition, int childPosition);
}
