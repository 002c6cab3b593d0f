// Stand-in for the swipe-back library com.jude.swipbackhelper, which no registry here serves.
// A drag to the right that starts within the swipe edge moves the activity's content with the
// finger; let go past the close percent, the activity finishes, else the content goes back.
// Sensitivity, scrim colour, relate and intercept settings are only kept.
package com.jude.swipbackhelper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackPage {

    private final Activity activity;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private boolean enable = true;
    private int swipeEdge = 50;
    private float swipeEdgePercent;
    private float sensitivity = 0.5f;
    private int scrimColor;
    private float closePercent = 0.5f;
    private boolean relateEnable;
    private int relateOffset;
    private boolean disallowIntercept;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public SwipeBackPage setSwipeEdge(int swipeEdge) {
        this.swipeEdge = swipeEdge;
        return this;
    }

    public SwipeBackPage setSwipeEdgePercent(float swipeEdgePercent) {
        this.swipeEdgePercent = swipeEdgePercent;
        return this;
    }

    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    public SwipeBackPage setScrimColor(int scrimColor) {
        this.scrimColor = scrimColor;
        return this;
    }

    public SwipeBackPage setClosePercent(float closePercent) {
        this.closePercent = closePercent;
        return this;
    }

    public SwipeBackPage setSwipeRelateEnable(boolean relateEnable) {
        this.relateEnable = relateEnable;
        return this;
    }

    public SwipeBackPage setSwipeRelateOffset(int relateOffset) {
        this.relateOffset = relateOffset;
        return this;
    }

    public SwipeBackPage setDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        return this;
    }

    public SwipeBackPage addListener(SwipeListener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * Puts the decor view's content inside a layout that follows the drag.
     */
    void attach() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        SwipeLayout layout = new SwipeLayout();
        layout.addView(content);
        decor.addView(layout);
    }

    private class SwipeLayout extends FrameLayout {
        private final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        private float downX = -1;
        private boolean moved;

        SwipeLayout() {
            super(activity);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (!enable) {
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                float edge = Math.max(swipeEdge, getWidth() * swipeEdgePercent);
                downX = event.getX() <= edge ? event.getX() : -1;
                moved = false;
            }
            return downX >= 0 && event.getX() - downX > touchSlop;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!enable || downX < 0) {
                return false;
            }
            View content = getChildAt(0);
            int px = (int) Math.max(0, event.getX() - downX);
            float percent = getWidth() == 0 ? 0 : (float) px / getWidth();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (!moved) {
                        moved = true;
                        for (SwipeListener listener : listeners) {
                            listener.onEdgeTouch();
                        }
                    }
                    content.setTranslationX(px);
                    for (SwipeListener listener : listeners) {
                        listener.onScroll(percent, px);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downX = -1;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && percent >= closePercent) {
                        for (SwipeListener listener : listeners) {
                            listener.onScrollToClose();
                        }
                        activity.finish();
                    } else {
                        content.setTranslationX(0);
                    }
                    break;
            }
            return true;
        }
    }
}
