/*
 * Keeps screens in a static list, in the order they were added and without duplicates, until they
 * are removed or finishAll closes them.
 */
package com.android.cheyooh.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of one flow (placing and paying an order), so the flow can be closed at once when
 * it ends.
 */
public class ActivityStack {

    /**
     * Holds strong references; a screen stays here until it is removed or finishAll runs.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every screen added and not yet removed, the last added first. */
    public static synchronized void finishAll() {
        // Working on a copy and clearing the list first means a removeActivity call made while the
        // screens finish cannot disturb the loop.
        List<Activity> copy = new ArrayList<Activity>(activities);
        activities.clear();
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
