/*
 * Extends ContentView without adding methods; implementers are typed only by the ContentView
 * contract.
 */
package com.talvivel.subjectivequestion.app.view;

import com.talvivel.subjectivequestion.common.view.ContentView;

public interface CourseView extends ContentView {
}
