/*
 * Keeps a list of live activities so that AppExit can finish all of them at once. An activity
 * stays in the list until removeActivity or AppExit takes it out.
 */
package com.obraren.ddw.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈，用于退出程序时关闭所有界面
 */
public class ActivityStack {

    private final List<Activity> activities = new ArrayList<>();

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭栈中所有界面
     */
    public void AppExit() {
        // Iterates a copy so that a removeActivity reached while finishing does not change the
        // list in use.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
