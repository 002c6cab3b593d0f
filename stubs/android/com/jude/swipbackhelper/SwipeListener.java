// Stand-in for the swipe-back library com.jude.swipbackhelper, which no registry here serves.
package com.jude.swipbackhelper;

public interface SwipeListener {

    void onScroll(float percent, int px);

    void onEdgeTouch();

    void onScrollToClose();
}
