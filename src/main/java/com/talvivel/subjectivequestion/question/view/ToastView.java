/*
 * Marker interface that declares nothing beyond what ContentView provides.
 */
package com.talvivel.subjectivequestion.question.view;

import com.talvivel.subjectivequestion.common.view.ContentView;

public interface ToastView extends ContentView {
}
