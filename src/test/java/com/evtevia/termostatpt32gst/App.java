package com.evtevia.termostatpt32gst;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.evtevia.termostatpt32gst.activity.StartActivity;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Drives the app as a user would, for the tests. */
public class App {

    public static StartActivity start() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    public static ViewPager pager(StartActivity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    /** The fragment that the pager shows at index, after the pager has gone there. */
    @SuppressWarnings("unchecked")
    public static <T> T page(StartActivity activity, int index) {
        pager(activity).setCurrentItem(index, false);
        idle();
        return (T) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }
}
