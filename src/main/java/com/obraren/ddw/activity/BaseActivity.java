/*
 * Base activity for the app's screens. In onCreate it registers itself with the application's
 * activity stack, clears the menu-key flag by reflection, makes the status and navigation bars
 * translucent on KitKat and later, and sets up swipe-to-close through SwipeBackHelper.
 * SwipeBackHelper's onCreate, onPostCreate and onDestroy calls follow the matching lifecycle
 * steps. Subclasses get one loading dialog field, shared by showLoadding, dismissLoadding and
 * onDestroy, and a centered long toast. A private temp string is carried through saved instance
 * state.
 */
package com.obraren.ddw.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Toast;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeListener;
import com.obraren.ddw.R;
import com.obraren.ddw.application.WJXApplication;
import com.obraren.ddw.widget.LoaddingDialog;

import java.lang.reflect.Field;

public abstract class BaseActivity extends FragmentActivity {
    private static final String TAG = "info";
    /**
     * Set to this activity at the start of onCreate; it is null before that.
     */
    protected Context mContext = null;

    /**
     * Holds the most recent loading dialog. showLoadding replaces it, dismissLoadding clears it to
     * null, and onDestroy dismisses it if it is showing.
     */
    protected LoaddingDialog dialog;

    /**
     * Private and assigned only from the restored bundle, so it round-trips whatever value was
     * saved under "temp"; on a fresh start it stays null.
     */
    private String temp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        if (savedInstanceState != null){
            temp = savedInstanceState.getString("temp");
            Log.i(TAG, "onCreate: temp = " + temp);
        }
        // The activity is added to the stack before super.onCreate. It is removed in finish(),
        // and in onDestroy for an instance destroyed without finish(), e.g. on rotation.
        WJXApplication.getInstance().mActivityStack.addActivity(this);
        // Runs before super.onCreate; any failure inside is caught, so onCreate always continues.
        setOverflowShowingAlways();
        super.onCreate(savedInstanceState);
        // The translucent bar flags exist from API 19, so older devices skip both lines.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // SwipeBackHelper.onCreate registers the page that getCurrentPage then configures. Edge
        // 1000 px with percent 1.0 makes the whole width draggable; close at 0.7 means on a 1080
        // px wide screen a release past about 756 px closes the activity.
        SwipeBackHelper.onCreate(this);
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(true)//设置是否可滑动
                .setSwipeEdge(1000)//可滑动的范围。px。
                .setSwipeEdgePercent(1.0f)//可滑动的范围。百分比。1.0表示整个屏幕
                .setSwipeSensitivity(0.3f)//对横向滑动手势的敏感程度。0为迟钝 1为敏感
                .setScrimColor(getResources().getColor(R.color.color_gray))//底层阴影颜色
                .setClosePercent(0.7f)//触发关闭Activity百分比
                .setSwipeRelateEnable(false)//是否与下一级activity联动
                .setSwipeRelateOffset(500)//activity联动时的偏移量。px。
                .setDisallowInterceptTouchEvent(false)//是否不抢占事件
                .addListener(new SwipeListener() {
                    @Override
                    public void onScroll(float percent, int px) {//滑动的百分比与距离
                    }

                    @Override
                    public void onEdgeTouch() {//当开始滑动
                    }

                    @Override
                    public void onScrollToClose() {//当滑动关闭
                    }
                });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Completes the swipe setup after the window's content exists, pairing with the onCreate
        // call.
        SwipeBackHelper.onPostCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SwipeBackHelper.onDestroy(this);
        WJXApplication.getInstance().mActivityStack.removeActivity(this);
        // Dismissed here so a still-showing dialog does not outlive the activity's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 强制隐藏menu
     */
    private void setOverflowShowingAlways() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Sets ViewConfiguration's private sHasPermanentMenuKey to false so the framework
            // treats the device as having no hardware menu key. If the field is missing or
            // inaccessible, the exception is printed and ignored.
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish(); onDestroy removes it too, if it is still there.
        WJXApplication.getInstance().mActivityStack.removeActivity(this);
    }

    public void AppExit() {
        WJXApplication.getInstance().mActivityStack.AppExit();
    }

    /**
     * 显示loadding
     */
    public void showLoadding() {
        // A finishing activity gets no dialog; the call does nothing.
        if (!isFinishing()) {
            // Each call creates a new dialog and replaces the reference, so a dialog still showing
            // is dismissed first.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoaddingDialog.createDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            // The cancel listener is empty, so a cancel only closes the dialog.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                }
            });
            dialog.show();
        }
    }

    /**
     * 隐藏loadddiing
     */
    public void dismissLoadding() {
        // The Handler binds to the calling thread's Looper, so this must be called from such a
        // thread. The runnable reads the field after 100 ms, so a showLoadding in that gap has its
        // new dialog dismissed. Setting the field to null makes later calls no-ops.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = null;
                }
            }
        }, 100);
    }

    /**
     * 提示
     *
     * @param msg
     */
    public void showToast(String msg) {
        // Uses the application context, so the toast holds no reference to this activity.
        Toast toast = Toast.makeText(getApplicationContext(), msg,
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        outState.putString("temp",temp);
        Log.i(TAG, "onSaveInstanceState() : " + temp);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only logs. temp was already restored in onCreate, which runs before this method.
        Log.i(TAG, "onRestoreInstanceState() : " + temp);
    }
}
