package com.evtevia.termostatpt32gst;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.termostatpt32gst.activity.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would, and plays the device's part, for the tests. */
public class App {

    /** Starts the app; the SMS radio, kept across tests, forgets what it sent before. */
    public static StartActivity start() {
        sms().clearLastSentTextMessageParams();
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
    public static <T extends Fragment> T page(StartActivity activity, int index) {
        pager(activity).setCurrentItem(index, false);
        idle();
        return (T) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Fragment fragment, int id) {
        return (T) fragment.getView().findViewById(id);
    }

    /** Types the text at the end of the field, one character at a time. */
    public static void type(Fragment fragment, int id, String text) {
        EditText field = view(fragment, id);
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    public static void typeNumber1(StartActivity activity, String number) {
        type(page(activity, 0), R.id.editText_phoneNumber, number);
    }

    public static void longPress(Fragment fragment, int id) {
        view(fragment, id).performLongClick();
        idle();
    }

    public static void click(Fragment fragment, int id) {
        view(fragment, id).performClick();
        idle();
    }

    public static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    /** The radio reports the last sent SMS with resultCode. */
    public static void radioReports(Activity activity, int resultCode) throws Exception {
        sms().getLastSentTextMessageParams().getSentIntent().send(activity, resultCode, null);
        idle();
    }

    public static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text))
                .getText().toString();
    }

    public static int toastIcon() {
        ImageView image = (ImageView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.image_view_toast);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }
}
