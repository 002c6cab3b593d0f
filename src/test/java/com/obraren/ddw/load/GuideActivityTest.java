package com.obraren.ddw.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obraren.ddw.Backend;
import com.obraren.ddw.R;
import com.obraren.ddw.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private static GuideActivity guide() throws Exception {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Backend.idleUntil(() -> activity.findViewById(R.id.dot_Layout) != null
                && ((LinearLayout) activity.findViewById(R.id.dot_Layout)).getChildCount() > 0);
        return activity;
    }

    @Test
    public void servedPagesWithDotsAndTheLastPagesButtonOpensTheWebView() throws Exception {
        Backend.start();
        GuideActivity activity = guide();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.dot_Layout);
        View login = activity.findViewById(R.id.login);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        assertEquals(View.GONE, login.getVisibility());
        ImageView page = (ImageView) pager.getChildAt(0);
        Backend.idleUntil(() -> page.getDrawable() instanceof BitmapDrawable);
        assertEquals(60, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());

        pager.setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bundledPagesWithNoBackendAndBackOnceAsksAgain() throws Exception {
        Backend.stop();
        GuideActivity activity = guide();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(R.mipmap.wtx_guide_1, shadowOf(pager.getChildAt(0).getBackground()).getCreatedFromResId());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
