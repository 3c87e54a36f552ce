/*
 * Declares two no-argument callbacks, one for a scroll's start and one for its end.
 */
package com.mivinex.lvban.common.widget;

public interface OverListCallback {

    void onScrollStart();

    void onScrollEnd();
}
