/*
 * Receives the sent-status broadcast for an SMS and shows the result on the StartActivity that
 * registered it. Every call first clears the numberChanged preference. It then reads two flags
 * from the MyPrefs preferences to decide whether any message appears at all. On success it shows
 * the text given to the constructor, unless a language change is pending; in that case it shows a
 * fixed string and resets that flag.
 */
package com.evtevia.termostatpt32gst.model;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.util.Log;

import com.evtevia.termostatpt32gst.R;
import com.evtevia.termostatpt32gst.activity.StartActivity;

/**
 * Klasa nasłuchująca informacji zwrotnej czy wysłano wiadomość SMS czy nie, wyświetlająca
 * stosowny komunikat
 */
public class SmsSendListener extends BroadcastReceiver {

    private static final String TAG = "SMS send listener";
    public static final String LANGUAGE_CHANGED_PREF = "language_changed";
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String CONTROLLING_CLICKED = "controling SMS";
    private static final String TELEPHONE_NUMBER_CHANGED_PREF = "numberChanged";
    String message;
    StartActivity activity;
    String tag = "SmsSendListener";
    protected SharedPreferences sharedPreferences;
    protected SharedPreferences.Editor editor;

    public SmsSendListener (String message) {
        this.message = message;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast requires the receiver to be registered on a StartActivity context; any other
        // context throws ClassCastException here.
        activity = (StartActivity) context;
        sharedPreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        boolean language_changed = sharedPreferences.getBoolean(LANGUAGE_CHANGED_PREF, false);
        boolean controlling_clicked = sharedPreferences.getBoolean(CONTROLLING_CLICKED, false);
        // This flag is cleared on every broadcast, whatever the result code turns out to be.
        editor.putBoolean(TELEPHONE_NUMBER_CHANGED_PREF, false);
        editor.commit();
        Log.i(TAG, "number not changed");
        //komunikat wyświetlamy, jeśli kliknięto sprawdzanie statusu, nie zmieniono języka
        //albo SMS został wysłany
        if (controlling_clicked || !language_changed || getResultCode() == Activity.RESULT_OK) {
            // Result codes other than the five listed here show no message.
            switch (getResultCode()) {
                //przypadek gdy wysłano SMSa
                case Activity.RESULT_OK:
                    // Clearing the flag after a successful send means the next success shows the
                    // normal message with the ok icon.
                    if (language_changed) {
                        editor.putBoolean(LANGUAGE_CHANGED_PREF, false);
                        editor.commit();
                        activity.showMessage(activity.getString(R.string.extra_SMS_stav_send));
                    } else {
                        activity.showMessage(message, R.drawable.ok);
                    }
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    activity.showMessage(context.getString(R.string.SMS_fail_generic_failure), R.drawable.delete);
                    break;
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    activity.showMessage(context.getString(R.string.SMS_fail_no_service), R.drawable.delete);
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    activity.showMessage(context.getString(R.string.SMS_fail_null_PDU), R.drawable.delete);
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    activity.showMessage(context.getString(R.string.SMS_fail_radio_OFF), R.drawable.delete);
                    break;
            }
        }
    }
}
