/*
 * Declares an interface whose implementers return two int values from methods that take no
 * arguments.
 */
package com.h6ah4i.android.widget.advrecyclerview.b;

public interface a_2 {
    int b();

    int t_();
}
