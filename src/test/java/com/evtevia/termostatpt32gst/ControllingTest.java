/*
 * Robolectric tests of the control page. Each test starts the app, types a phone number on the
 * settings page, then long-presses control buttons. It then checks the SMS recorded by the shadow
 * SmsManager, the toasts shown when the radio reports a result, and the history kept in the
 * activity and its database. The App helpers run the main looper after each action, so the asserts
 * see finished effects. Within one test, preferences and the history database carry over between
 * start() calls, and the restart checks rely on that.
 */
package com.evtevia.termostatpt32gst;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtevia.termostatpt32gst.activity.StartActivity;
import com.evtevia.termostatpt32gst.fragment.ControllingFragment;
import com.evtevia.termostatpt32gst.model.History;
import com.evtevia.termostatpt32gst.model.HistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.evtevia.termostatpt32gst.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControllingTest {

    /**
     * Thirteen characters, inside the 10 to 15 character range that the length test shows is sent
     * to.
     */
    static final String NUMBER = "+420123456789";

    private StartActivity activity;
    private ControllingFragment controlling;

    /**
     * Number 1 is typed before the control page is fetched; on a fresh start it is the number
     * commands go to.
     */
    private void startWithNumber(String number) {
        activity = start();
        typeNumber1(activity, number);
        controlling = page(activity, 1);
    }

    /**
     * Reads the last message the shadow SmsManager recorded; the record stays until the next send
     * or clear.
     */
    private String sentText() {
        return sms().getLastSentTextMessageParams().getText();
    }

    @Test
    public void longPressSendsEachCommandToTheActiveNumber() {
        startWithNumber(NUMBER);
        // Buttons and command words pair by index; these are the words sent while the UI is in its
        // default English.
        int[] buttons = {R.id.btn_auto, R.id.btn_manu, R.id.btn_stav, R.id.btn_vyp, R.id.btn_call};
        String[] commands = {"AUTO", "MANU", "STATE", "OFF", "CALL"};
        for (int i = 0; i < buttons.length; i++) {
            longPress(controlling, buttons[i]);
            assertEquals(commands[i], sentText());
            assertEquals(NUMBER, sms().getLastSentTextMessageParams().getDestinationAddress());
            // A sent intent must be attached, because the result toasts and the history entry come
            // from that intent being reported back.
            assertNotNull(sms().getLastSentTextMessageParams().getSentIntent());
        }
    }

    @Test
    public void temperatureIsSentWithTheSetPointAsTwoDigits() {
        startWithNumber(NUMBER);
        SeekBar seekBar = view(controlling, R.id.seek_temperature);
        // Progress 6 sends 09 and progress 7 sends 10, so the set point is progress plus 3, padded
        // to two digits.
        seekBar.setProgress(6);
        longPress(controlling, R.id.btn_temperature);
        assertEquals("TEMPERATURE 09", sentText());
        seekBar.setProgress(7);
        longPress(controlling, R.id.btn_temperature);
        assertEquals("TEMPERATURE 10", sentText());
    }

    @Test
    public void dualSimHandsTheCommandToTheMessagingAppAndRecordsItAtOnce() {
        TelephonyManager telephonyManager = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Slot 1 gets a device id and a ready SIM before start(), because the preferences already
        // hold the dual-SIM facts right after launch.
        shadowOf(telephonyManager).setDeviceId(1, "356938035643809");
        shadowOf(telephonyManager).setSimState(1, TelephonyManager.SIM_STATE_READY);
        startWithNumber(NUMBER);
        assertTrue(prefs(activity).getBoolean("is_dual_sim", false));
        assertTrue(prefs(activity).getBoolean("is_sim2_ready", false));

        longPress(controlling, R.id.btn_stav);

        // With two SIMs, no SMS goes out directly: the command goes to the app handling an smsto
        // URI, with the text in sms_body.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("smsto:" + NUMBER, intent.getDataString());
        assertEquals("STATE", intent.getStringExtra("sms_body"));
        assertNull(sms().getLastSentTextMessageParams());
        // No radio result comes back on this path, so the command is recorded in the history as
        // soon as it is handed over.
        assertEquals(HistoryItem.Command.STATE, activity.getHistoryList().get(0).getCommand());
    }

    @Test
    public void onlyNumbersOfTenToFifteenCharactersAreSentTo() {
        // Nine characters; the loop appends, so the lengths run 9, 10, 15 and 16, and only 10 and
        // 15 are sent.
        startWithNumber("+42012345");
        String[] more = {"", "6", "78901", "2"};
        boolean[] sent = {false, true, true, false};
        for (int i = 0; i < more.length; i++) {
            typeNumber1(activity, more[i]);
            // Cleared before each press, so a null record shows that this press sent nothing.
            sms().clearLastSentTextMessageParams();
            longPress(page(activity, 1), R.id.btn_auto);
            assertEquals(sent[i], sms().getLastSentTextMessageParams() != null);
        }
        // The last try had 16 characters, so its rejection toast is still the latest one.
        assertEquals("The telephone number may have at most 15 characters", toastText());
        assertEquals(R.drawable.delete, toastIcon());
        ((EditText) view(page(activity, 0), R.id.editText_phoneNumber)).setText("+42012345");
        longPress(page(activity, 1), R.id.btn_auto);
        assertEquals("The telephone number needs at least 10 characters", toastText());
    }

    @Test
    public void sentResultShowsItsToastAndOnlyOkAddsToHistory() throws Exception {
        startWithNumber(NUMBER);
        longPress(controlling, R.id.btn_auto);
        radioReports(activity, Activity.RESULT_OK);
        assertEquals("SMS sent", toastText());
        assertEquals(R.drawable.ok, toastIcon());
        assertEquals(1, activity.getHistoryList().size());

        // Each failure code gets its own toast text and the delete icon, and none of them adds a
        // history item, so the count stays 1.
        int[] codes = {SmsManager.RESULT_ERROR_GENERIC_FAILURE, SmsManager.RESULT_ERROR_NO_SERVICE,
                SmsManager.RESULT_ERROR_NULL_PDU, SmsManager.RESULT_ERROR_RADIO_OFF};
        String[] texts = {"generic failure", "no service", "null PDU", "radio off"};
        for (int i = 0; i < codes.length; i++) {
            longPress(controlling, R.id.btn_manu);
            radioReports(activity, codes[i]);
            assertEquals("SMS not sent: " + texts[i], toastText());
            assertEquals(R.drawable.delete, toastIcon());
        }
        assertEquals(1, activity.getHistoryList().size());
    }

    @Test
    public void eachSentResultRecordsOnlyItsOwnCommand() throws Exception {
        startWithNumber(NUMBER);
        longPress(controlling, R.id.btn_auto);
        // Kept before the second command is sent, so the first send can be reported out of order.
        PendingIntent first = sms().getLastSentTextMessageParams().getSentIntent();
        longPress(controlling, R.id.btn_manu);
        // Reporting the first intent after MANU has been sent still records AUTO, so each sent
        // intent carries its own command.
        first.send(activity, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, activity.getHistoryList().size());
        assertEquals(HistoryItem.Command.AUTO, activity.getHistoryList().get(0).getCommand());
        radioReports(activity, Activity.RESULT_OK);
        assertEquals(2, activity.getHistoryList().size());
        // Index 0 holds the newest item; the MANU button maps to the MAN command.
        assertEquals(HistoryItem.Command.MAN, activity.getHistoryList().get(0).getCommand());
    }

    @Test
    public void setPointIsShownStoredAndShownAgain() {
        startWithNumber(NUMBER);
        ((SeekBar) view(controlling, R.id.seek_temperature)).setProgress(20);
        // Progress 20 shows 23°, the same offset of 3 as in the sent set point.
        assertEquals("23°", ((TextView) view(controlling, R.id.text_view_temperature)).getText().toString());

        // A fresh start restores both the label and the bar position from storage.
        ControllingFragment again = page(start(), 1);
        assertEquals("23°", ((TextView) view(again, R.id.text_view_temperature)).getText().toString());
        assertEquals(20, ((SeekBar) view(again, R.id.seek_temperature)).getProgress());
    }

    @Test
    public void historyListsSentCommandsNewestFirstKeepsThemAndClears() throws Exception {
        startWithNumber(NUMBER);
        View frame = view(controlling, R.id.frame_history);
        // The history frame stays hidden while there are no items.
        assertEquals(View.INVISIBLE, frame.getVisibility());

        longPress(controlling, R.id.btn_auto);
        radioReports(activity, Activity.RESULT_OK);
        longPress(controlling, R.id.btn_manu);
        radioReports(activity, Activity.RESULT_OK);
        assertEquals(View.VISIBLE, frame.getVisibility());
        ListView list = view(controlling, R.id.history_list);
        // Row 0 is the newest; MAN is shown as MANU, the date as day. month. year and the time as
        // hours and minutes.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("MANU", ((TextView) row.findViewById(R.id.command)).getText().toString());
        assertEquals(new SimpleDateFormat("dd. MM. yyyy").format(new Date()),
                ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.time)).getText().toString().matches("\\d\\d:\\d\\d"));

        // A new activity reloads the history from the database, newest first.
        StartActivity later = start();
        assertEquals(HistoryItem.Command.MAN, later.getHistoryList().get(0).getCommand());
        assertEquals(HistoryItem.Command.AUTO, later.getHistoryList().get(1).getCommand());

        ControllingFragment laterControlling = page(later, 1);
        // Long-pressing the history button empties the in-memory list and the database, and hides
        // the frame again.
        longPress(laterControlling, R.id.btn_hist);
        assertTrue(later.getHistoryList().isEmpty());
        // A separate History opened on the same database confirms that the rows are deleted, not
        // just hidden.
        History history = new History(later);
        history.open();
        assertTrue(history.getAllItems().isEmpty());
        assertEquals(View.INVISIBLE, view(laterControlling, R.id.frame_history).getVisibility());
    }
}
