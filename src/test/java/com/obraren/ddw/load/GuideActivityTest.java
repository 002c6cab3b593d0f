/*
 * Tests GuideActivity's pages with and without the backend, and its app-indexing lifecycle. With
 * the backend the three pages use served images, and the last page shows the button that opens
 * WebViewActivity. With the backend stopped, three bundled mipmap images are used and one back
 * press only warns. The last test follows the activity's private client field across start and
 * stop.
 */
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

import com.google.android.gms.common.api.GoogleApiClient;
import com.obraren.ddw.Backend;
import com.obraren.ddw.R;
import com.obraren.ddw.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * Waits until the dot row has children, which is when the pages are in place, whether served
     * or bundled.
     */
    private static ActivityController<GuideActivity> guide() throws Exception {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        Backend.idleUntil(() -> ((LinearLayout) controller.get().findViewById(R.id.dot_Layout)).getChildCount() > 0);
        return controller;
    }

    @Test
    public void servedPagesWithDotsAndTheLastPagesButtonOpensTheWebView() throws Exception {
        Backend.start();
        GuideActivity activity = guide().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.dot_Layout);
        View login = activity.findViewById(R.id.login);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        assertEquals(View.GONE, login.getVisibility());
        ImageView page = (ImageView) pager.getChildAt(0);
        // Served images load in the background, so the test waits for a bitmap, whose width of 60
        // is that of the served image.
        Backend.idleUntil(() -> page.getDrawable() instanceof BitmapDrawable);
        assertEquals(60, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());

        // Moving to the last of the three pages moves the selection to its dot and makes the login
        // button visible.
        pager.setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        assertEquals(View.VISIBLE, login.getVisibility());
        // The click must start WebViewActivity and finish the guide.
        login.performClick();
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bundledPagesWithNoBackendAndBackOnceAsksAgain() throws Exception {
        Backend.stop();
        GuideActivity activity = guide().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Bundled pages carry their image as the view's background, while served pages set the
        // drawable.
        assertEquals(R.mipmap.wtx_guide_1, shadowOf(pager.getChildAt(0).getBackground()).getCreatedFromResId());

        // A single back press only shows the exit prompt and the activity stays open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void appIndexingStartsOnStartAndEndsOnStop() throws Exception {
        // This test neither starts nor stops the backend, so it runs with whatever state earlier
        // tests left, and guide() works either way.
        ActivityController<GuideActivity> controller = guide();
        // client is a private field read by reflection, and connected, startedActions and
        // endedActions are fields of that object.
        GoogleApiClient client = ReflectionHelpers.getField(controller.get(), "client");
        assertTrue(client.connected);
        assertEquals(1, client.startedActions.size());
        // Pausing before stopping follows the real lifecycle. The stop must end the one started
        // action and disconnect.
        controller.pause().stop();
        assertFalse(client.connected);
        assertEquals(1, client.endedActions.size());
    }
}
