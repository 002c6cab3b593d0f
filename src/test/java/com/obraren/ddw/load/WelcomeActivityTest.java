/*
 * Tests the launcher's WelcomeActivity: which splash image it shows and which screen follows. It
 * also covers how the installed, stored and served version names decide between guide, web view
 * and update dialog, and how that dialog holds and then releases the start. Tests share the static
 * backend and app state. Each waits for the splash image, and the next screen must start within
 * one second of looper time after that.
 */
package com.obraren.ddw.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.obraren.ddw.Backend;
import com.obraren.ddw.R;
import com.obraren.ddw.WebViewActivity;
import com.obraren.ddw.application.WJXApplication;
import com.obraren.ddw.network.LocalBaseData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @After
    public void newestIsTheAppsVersion() throws Exception {
        // Runs after every test and restarts the backend if a test stopped it. It also sets the
        // served newest version back to 1.0, so later tests see no update.
        Backend.start().version = "1.0";
    }

    /** Launches the manifest's launcher activity and waits until the splash shows an image. */
    private static WelcomeActivity launch() throws Exception {
        // The launcher is resolved from the manifest instead of naming WelcomeActivity, and the
        // cast checks that it is WelcomeActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obraren.ddw");
        WelcomeActivity activity = (WelcomeActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ImageView image = (ImageView) activity.findViewById(R.id.image);
        // Waits for the splash image, served or bundled, before any timing check.
        Backend.idleUntil(() -> image.getDrawable() != null);
        return activity;
    }

    private static String afterOneSecond(Activity activity) {
        // Nothing may start before the looper is advanced, and exactly one activity afterwards,
        // because the second assertNull rejects a further start.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());
        return next.getComponent().getClassName();
    }

    @Test
    public void launcherShowsBundledSplashThenGuideWithNoBackend() throws Exception {
        Backend.stop();
        WelcomeActivity activity = launch();
        assertTrue(activity.getApplication() instanceof WJXApplication);
        ImageView image = (ImageView) activity.findViewById(R.id.image);
        // With no backend the bundled welcom_image resource is shown.
        assertEquals(R.mipmap.welcom_image, shadowOf(image.getDrawable()).getCreatedFromResId());

        assertEquals(GuideActivity.class.getName(), afterOneSecond(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void servedSplashThenGuideOnFirstRunAndWebViewOnTheNext() throws Exception {
        Backend.start();
        WelcomeActivity activity = launch();
        ImageView image = (ImageView) activity.findViewById(R.id.image);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The served image is scaled to screen width keeping a 60:100 ratio, so 480 px wide gives
        // 800 px high.
        assertEquals(width, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(Math.round(width * 100 / 60f), ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
        assertEquals(GuideActivity.class.getName(), afterOneSecond(activity));

        // A second launch in the same test skips the guide and opens WebViewActivity directly.
        assertEquals(WebViewActivity.class.getName(), afterOneSecond(launch()));
    }

    @Test
    public void versionsCompareByTheirNumbers() throws Exception {
        PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.obraren.ddw");
        // Installed 1.10 against a stored 1.9 compares 10 with 9, and the guide is expected. The
        // served 1.0 is older, so no dialog may appear. Compared as text, 1.10 would sort before
        // 1.9.
        app.versionName = "1.10";
        LocalBaseData.getInstance(RuntimeEnvironment.getApplication()).setVersion("1.9");
        Backend.start();
        assertEquals(GuideActivity.class.getName(), afterOneSecond(launch()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Installed 1.9 against a served 1.10 compares 9 with 10, so the update dialog must
        // appear.
        app.versionName = "1.9";
        Backend.start().version = "1.10";
        launch();
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    /**
     * Waits for the update dialog and checks that it names the served version 2.0. Two seconds of
     * looper time then pass with it open, and the caller's afterOneSecond asserts that nothing
     * started meanwhile.
     */
    private static AlertDialog updateDialog(WelcomeActivity activity) throws Exception {
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0"));
        // The splash waits for the answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return dialog;
    }

    @Test
    public void updateDialogCancelGoesOn() throws Exception {
        Backend.start().version = "2.0";
        WelcomeActivity activity = launch();
        // Cancel lets the start go on, and the guide follows within a second.
        updateDialog(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(GuideActivity.class.getName(), afterOneSecond(activity));
    }

    @Test
    public void updateDialogDownloadsAndGoesOnWhenItComesBackCancelled() throws Exception {
        Backend.start().version = "2.0";
        WelcomeActivity activity = launch();
        updateDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog delivers its button click through the main looper, so the looper is idled
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult download = shadowOf(activity).getNextStartedActivityForResult();
        // 100 is UpdateManager.REQUEST_DOWNLOAD, and the ACTION_VIEW intent's data is the served
        // apkUrl ending in .apk.
        assertEquals(100, download.requestCode);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(download.intent.getDataString().endsWith(".apk"));

        // Returning RESULT_CANCELED from the download lets the start go on to the guide.
        shadowOf(activity).receiveResult(download.intent, Activity.RESULT_CANCELED, null);
        assertEquals(GuideActivity.class.getName(), afterOneSecond(activity));
    }
}
