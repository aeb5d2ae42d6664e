/*
 * Base class for the tab fragments: it loads the shared MyPrefs preferences, registers itself with
 * StartActivity, shows custom toasts and sends SMS commands to a stored number, recording each one
 * in history. sendSms picks the first or second stored number from a preference and checks its
 * length. With the dual-SIM flag set, it opens a messaging app and records history at once.
 * Otherwise it sends through SmsManager and records history only when its own send-result
 * broadcast reports RESULT_OK. Each record goes to the database, the activity's list and its
 * adapter together.
 */
package com.evtevia.termostatpt32gst.fragment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.termostatpt32gst.R;
import com.evtevia.termostatpt32gst.activity.StartActivity;
import com.evtevia.termostatpt32gst.model.HistoryItem;

public class BaseFragment extends Fragment {

    /**
     * Extra key that carries a send's request code in the sent-result broadcast, so each receiver
     * can recognize its own result.
     */
    public static String SENT = "SMS_SENT";

    private static final String TAG = "Main Activity";
    public static final int SCALE_OF_TEMPERATURE = 36;
    public static final int MIN_TEMPERATURE = 3;

    /**
     * Same file as StartActivity's preferences, through which the SIM flags and the number-changed
     * flag are shared.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String TELEPHONE_NUMBER_PREF = "telephone number";
    public static final String TELEPHONE_NUMBER_2_PREF = "telephone number 2";
    /**
     * Int preference read by sendSms; when it is absent, sendSms defaults it to 1, the second
     * number.
     */
    public static final String SELECTED_TELEPHONE_NUMBER_PREF = "selected telephone number";
    public static final String NUMBER_NAME_1_PREF = "telephone number name 1";
    public static final String NUMBER_NAME_2_PREF = "telephone number name 2";
    public static final String LANGUAGE_CHOSEN_PREF = "language_active";
    public static final String LANGUAGE_CHANGED_PREF = "language_changed";
    public static final String CONTROLLING_CLICKED = "controling SMS";
    public static final String TELEPHONE_NUMBER_CHANGED_PREF = "numberChanged";
    public static final String CZECH_SHORTCUT = "cs";
    public static final String ENGLISH_SHORTCUT = "en";
    public static final String GERMAN_SHORTCUT = "de";

    /**
     * Valid numbers are 10..15 characters inclusive, in sendSms and verifyNumber.
     */
    private static final int MAX_LENGTH_NUMBER = 15;
    public static final int MIN_LENGTH_NUMBER = 10;
    protected SharedPreferences sharedPreferences;

    protected SharedPreferences.Editor editor;
    /**
     * One toast is reused by both showMessage overloads, and each call replaces its view.
     */
    private Toast mToast;
    private boolean isDualSIM = false;
    /**
     * Static, so each send in the process gets a new request code even across fragment instances;
     * a distinct code also keeps FLAG_UPDATE_CURRENT from overwriting another pending send's
     * extras.
     */
    private static int sentRequestCode;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((StartActivity)getActivity()).baseFragment = this;
        // The toast starts without a view; showMessage supplies one before each show.
        mToast = new Toast(getActivity().getApplicationContext());
        sharedPreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();


    }

    public void showMessage(String string, int drawableIcon) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) getActivity().findViewById(R.id.toast_layout_root));
        ImageView image = (ImageView) layout.findViewById(R.id.image_view_toast);
        TextView text = (TextView) layout.findViewById(R.id.text);
        image.setImageResource(drawableIcon);
        text.setTextSize(25f);
        text.setText(string);
        mToast.setGravity(Gravity.BOTTOM, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(layout);
        mToast.show();
    }

    /**
     * Text-only variant: the image view keeps whatever the layout gives it.
     */
    public void showMessage(String string) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) getActivity().findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setTextSize(25f);
        text.setText(string);
        mToast.setGravity(Gravity.BOTTOM, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(layout);
        mToast.show();
    }

    /**
     * Stores the item, inserts it at index 0 of the activity's list so the newest shows first,
     * then refreshes the adapter; the activity's adapter must already be set.
     */
    private void insertInHistory(HistoryItem historyItem){
        StartActivity activity = (StartActivity)getActivity();
        activity.getHistory().add(historyItem);
        activity.getHistoryList().add(0, historyItem);
        activity.getHistoryAdapter().notifyDataSetChanged();
    }

    public void sendSms(final Context context, final String message, final HistoryItem historyItem) {
        Log.i(TAG,"sendSMS() ");
        String destinationAddress="";
        int telephoneNumber = sharedPreferences.getInt(BaseFragment.SELECTED_TELEPHONE_NUMBER_PREF, 1);

        // 0 selects the first stored number, anything else the second
        if (telephoneNumber == 0) {
            destinationAddress = sharedPreferences.getString(BaseFragment.TELEPHONE_NUMBER_PREF,"");
        }else {
            destinationAddress = sharedPreferences.getString(BaseFragment.TELEPHONE_NUMBER_2_PREF,"");
        }
        Log.i(TAG,"telephone number: " + destinationAddress + " (" + telephoneNumber+")");

        // The check uses the raw string length: a 9-character number gets the minimum message, a
        // 16-character one the maximum message, and 10 to 15 characters go on to sending; a
        // missing number is the empty default and fails the minimum check.
        if (destinationAddress.length() < MIN_LENGTH_NUMBER) {
            showMessage(context.getString(R.string.telephone_number_min) + " " + MIN_LENGTH_NUMBER + " " + context.getString(R.string.chars),
                    R.drawable.delete);
        } else if (destinationAddress.length() > MAX_LENGTH_NUMBER) {
            showMessage(context.getString(R.string.telephone_number_max) + " " + MAX_LENGTH_NUMBER + " " + context.getString(R.string.chars),
                    R.drawable.delete);
        } else {
            // Flag written by StartActivity.onCreate from TelephonyInfo; when it is absent, the
            // phone counts as single SIM.
            boolean isDual = sharedPreferences.getBoolean(getString(R.string.is_dual_sim_pref), false);
            if(isDual) {
                // Clearing this flag stops StartActivity.onPageSelected from sending more state
                // SMS automatically.
                editor.putBoolean(TELEPHONE_NUMBER_CHANGED_PREF, false);
                editor.commit();
                // The smsto URI and the sms_body extra open a messaging app with the number and
                // text filled in; no result comes back, so the item is recorded before the user
                // actually sends it.
                Uri uri = Uri.parse("smsto:" + destinationAddress);
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                smsIntent.putExtra("sms_body", message);
                insertInHistory(historyItem);
                startActivity(smsIntent);
            }else {
                SmsManager smsManager = SmsManager.getDefault();
                // Each send gets its own request code, carried in the SENT extra, so a result
                // reaches only its own receiver. Its action also reaches StartActivity's
                // SmsSendListener.
                final int requestCode = ++sentRequestCode;
                // The code goes both into the PendingIntent's request code and into its SENT
                // extra.
                PendingIntent sentPI = PendingIntent.getBroadcast(context, requestCode,
                        new Intent(Intent.ACTION_SEND).putExtra(SENT, requestCode), PendingIntent.FLAG_UPDATE_CURRENT);
                // A fresh receiver for each send is registered on the given context for
                // ACTION_SEND before sending, so it is in place when the result arrives.
                context.registerReceiver(new BroadcastReceiver(){
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getIntExtra(SENT, -1) != requestCode) return;
                        System.out.println("inside broadcast");
                        // Only RESULT_OK records history; the listed failure codes and any other
                        // code do nothing.
                        switch (getResultCode())
                        {
                            case Activity.RESULT_OK:
                                insertInHistory(historyItem);
                                break;
                            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                                break;
                            case SmsManager.RESULT_ERROR_NO_SERVICE:
                                break;
                            case SmsManager.RESULT_ERROR_NULL_PDU:
                                break;
                            case SmsManager.RESULT_ERROR_RADIO_OFF:
                                break;
                        }
                        // The receiver removes itself after its own result of any kind.
                        context.unregisterReceiver(this);
                    }
                }, new IntentFilter(Intent.ACTION_SEND));
                // No delivery intent is passed, so only the sent result is tracked.
                smsManager.sendTextMessage(destinationAddress, null, message, sentPI, null);
            }
        }
    }

    /**
     * Checks only the first stored number (TELEPHONE_NUMBER_PREF) against the 10..15 length range,
     * whichever number is selected; a missing number is empty and fails.
     */
    public boolean verifyNumber(){
        String destinationAddress = sharedPreferences.getString(BaseFragment.TELEPHONE_NUMBER_PREF,"");
        if(destinationAddress.length() < MIN_LENGTH_NUMBER || destinationAddress.length() > MAX_LENGTH_NUMBER){
            return false;
        }
        return true;
    }

}
