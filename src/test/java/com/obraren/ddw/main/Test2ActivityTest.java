package com.obraren.ddw.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obraren.ddw.Backend;
import com.obraren.ddw.R;
import com.obraren.ddw.WebViewActivity;
import com.obraren.ddw.application.ActivityStack;
import com.obraren.ddw.application.WJXApplication;
import com.obraren.ddw.widget.LoaddingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class Test2ActivityTest {

    private ActivityController<Test2Activity> controller;
    private Test2Activity activity;

    @Before
    public void open() throws Exception {
        Backend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Test2Activity.class).putExtra("flag", 1);
        controller = Robolectric.buildActivity(Test2Activity.class, intent).setup();
        activity = controller.get();
    }

    private ShadowActivity.IntentForResult pickAlbumImage() {
        activity.findViewById(R.id.qq_login).performClick();
        // ButterKnife's debouncing turns clicks on again in a task of the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        return pick;
    }

    @Test
    public void avatarIsCroppedShownUploadedAndDeleted() throws Exception {
        ShadowActivity.IntentForResult pick = pickAlbumImage();
        Uri picked = Uri.parse("content://media/external/images/media/9");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        assertEquals(300, crop.intent.getIntExtra("outputX", 0));

        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertSame(cropped, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap());
        File saved = new File(Environment.getExternalStorageDirectory(), "wode.jpg");
        byte[] bytes = Files.readAllBytes(saved.toPath());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoaddingDialog && loading.isShowing());

        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String message = ShadowToast.getTextOfLatestToast();
        assertTrue(message, message.startsWith("上传成功：") && message.endsWith("_wode.jpg"));
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        File uploaded = new File("stubs/backend/www/upload", message.substring("上传成功：".length()));
        assertArrayEquals(bytes, Files.readAllBytes(uploaded.toPath()));
        assertFalse(saved.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(loading.isShowing());
    }

    @Test
    public void cancelledPickStartsNoCrop() {
        ShadowActivity.IntentForResult pick = pickAlbumImage();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void cropWithNoBitmapOrNoFileUploadsNothing() {
        ShadowActivity.IntentForResult pick = pickAlbumImage();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("output", crop.intent.getData()));
        assertNull(ShadowDialog.getLatestDialog());
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        assertFalse(Test2Activity.saveBitmap2file(cropped, "missing/wode.jpg"));
    }

    @Test
    public void loadingDialogsAreDismissedAgainAndAtDestroy() {
        activity.showProgress();
        Dialog first = ShadowDialog.getLatestDialog();
        activity.showProgress();
        activity.hideProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.showProgress();
        controller.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recreatedScreenLeavesTheActivityStack() throws Exception {
        controller.recreate();
        Field activities = ActivityStack.class.getDeclaredField("activities");
        activities.setAccessible(true);
        assertEquals(Collections.singletonList(controller.get()),
                activities.get(WJXApplication.getInstance().mActivityStack));
    }

    @Test
    public void appExitFinishesEveryScreen() {
        WebViewActivity other = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        activity.AppExit();
        assertTrue(activity.isFinishing());
        assertTrue(other.isFinishing());
    }

    /** Drags from the left edge to the given part of the width and lets go. */
    private void swipe(float part) {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        long time = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 200, 0));
        for (int i = 1; i <= 4; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 5 + width * part * i / 4, 200, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5 + width * part, 200, 0));
    }

    @Test
    public void swipeBackPastTheClosePercentCloses() {
        swipe(0.8f);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortSwipeBackPutsTheScreenBack() {
        swipe(0.4f);
        assertFalse(activity.isFinishing());
        ViewGroup swipeLayout = (ViewGroup) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
        assertEquals(0f, swipeLayout.getChildAt(0).getTranslationX(), 0f);
    }
}
