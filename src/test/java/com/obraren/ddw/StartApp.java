/*
 * Launches the app the way a device would and prints a text trace of each screen it reaches. Each
 * activity is set up with the real application, and the main looper advances until the activity
 * starts another one or about four seconds of looper time pass. The view tree, any showing dialog
 * and the latest toast are then printed, and an explicit next intent becomes the next screen, up
 * to five.
 */
package com.obraren.ddw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.time.Duration;

/**
 * The app's start in Robolectric, its host (run as the README says, not among the tests): brings up
 * the backend stand-in, launches the manifest's launcher activity through the real application,
 * and prints each screen the app reaches and what it shows, then stops.
 * -Dstart.activity=CLASS opens that activity instead, by an explicit intent with "flag" 1.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        try {
            Backend.start();
        } catch (BindException e) {
            System.out.println("a backend stand-in already runs");
        }
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity");
        // Without the start.activity property the manifest's launcher intent is used. Otherwise
        // the named class is opened with an int extra "flag" set to 1.
        Intent intent = name == null
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name).putExtra("flag", 1);
        System.out.println("application " + context.getClass().getName());
        // Stops after five screens or as soon as no explicit next intent is found.
        for (int screens = 0; intent != null && screens < 5; screens++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            Intent next = null;
            // Each round moves the looper clock 100 ms and sleeps 50 ms of real time for
            // background threads. Forty rounds give about 4 s of looper time per screen, ending
            // early at the first started activity.
            for (int i = 0; i < 40 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                next = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
            print(activity.getWindow().getDecorView(), "  ");
            // Only the most recently created dialog is checked, and only if it is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  dialog:");
                print(dialog.getWindow().getDecorView(), "    ");
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Only intents naming a component are followed. An implicit one, such as a download
            // opened with ACTION_VIEW, is printed and ends the run.
            intent = next != null && next.getComponent() != null ? next : null;
            if (next != null && intent == null) {
                System.out.println("started " + next);
            }
        }
    }

    /**
     * Prints the view tree depth first, skipping hidden views together with their children. Plain
     * containers without an id are not printed but still indent their children. For example, an
     * unnamed LinearLayout holding a TextView "OK" prints only TextView "OK", two spaces deeper.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = view.getClass().getSimpleName();
        // Unassigned ids are View.NO_ID (-1), so only assigned ids are looked up by name.
        if (view.getId() > 0) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ImageView) {
            line += describe(((ImageView) view).getDrawable()) + describe(view.getBackground());
            line += view.isSelected() ? " selected" : "";
        }
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            line += " page " + (((ViewPager) view).getCurrentItem() + 1) + " of " + ((ViewPager) view).getAdapter().getCount();
        }
        if (view instanceof WebView) {
            line += " " + shadowOf((WebView) view).getLastLoadedUrl();
        }
        // A view gets a line when it is a leaf, a text view, has an id or is a ViewPager.
        if (!(view instanceof ViewGroup) || view instanceof TextView || view.getId() > 0 || view instanceof ViewPager) {
            System.out.println(indent + line);
        }
        // A WebView's internal children are not walked, because its loaded URL already stands for
        // its content.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Names a drawable by its resource when it came from one, otherwise by bitmap size and
     * top-left colour, otherwise by class. Null adds nothing. Example: a 60 by 100 bitmap with a
     * white corner gives " image 60x100 #ffffff", with alpha masked off.
     */
    private static String describe(Drawable drawable) {
        if (drawable == null) {
            return "";
        }
        int res = shadowOf(drawable).getCreatedFromResId();
        if (res > 0) {
            return " " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(res);
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return String.format(" image %dx%d #%06x", bitmap.getWidth(), bitmap.getHeight(), bitmap.getPixel(0, 0) & 0xffffff);
        }
        return " " + drawable.getClass().getSimpleName();
    }
}
