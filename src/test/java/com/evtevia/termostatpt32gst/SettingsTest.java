/*
 * Tests of the settings page: typing into the number and name fields, moving focus between the two
 * number fields, choosing the active number with the radio group, the language buttons and the
 * about button. Each action is checked through the UI and the MyPrefs preferences, and some
 * through the SMS that the shadow SmsManager records.
 */
package com.evtevia.termostatpt32gst;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evtevia.termostatpt32gst.activity.StartActivity;
import com.evtevia.termostatpt32gst.fragment.AboutDialogFragment;
import com.evtevia.termostatpt32gst.fragment.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.evtevia.termostatpt32gst.App.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static final String NUMBER = "+420123456789";
    static final String NUMBER_2 = "+420987654321";

    private static String text(SettingsFragment settings, int id) {
        return ((TextView) view(settings, id)).getText().toString();
    }

    @Test
    public void numbersAreStoredAsTypedFocusShowsTheHintAndAnEmptyNumberOneTakesNumberTwo() {
        StartActivity activity = start();
        SettingsFragment settings = page(activity, 0);
        EditText number1 = view(settings, R.id.editText_phoneNumber);
        EditText number2 = view(settings, R.id.editText_phoneNumber2);
        // Every field is saved as it is typed, keystroke by keystroke, with no separate save step.
        type(settings, R.id.editText_number1_name, "Home");
        type(settings, R.id.editText_phoneNumber2, NUMBER_2);
        type(settings, R.id.editText_number2_name, "Cottage");
        assertEquals(NUMBER_2, prefs(activity).getString("telephone number 2", ""));
        assertEquals("Home", prefs(activity).getString("telephone number name 1", ""));
        assertEquals("Cottage", prefs(activity).getString("telephone number name 2", ""));

        // Focusing number 2 shows a toast with the dialling-code hint.
        number2.requestFocus();
        assertEquals("Enter the number with its dialling code, e.g. +420", toastText());
        // Number 1 is empty when it gains focus, so number 2 moves into it and the two names swap;
        // number 2 is left empty, in preferences too.
        number1.requestFocus();
        assertEquals(NUMBER_2, number1.getText().toString());
        assertEquals("", number2.getText().toString());
        assertEquals("Cottage", text(settings, R.id.editText_number1_name));
        assertEquals("Home", text(settings, R.id.editText_number2_name));
        assertEquals(NUMBER_2, prefs(activity).getString("telephone number", ""));
        assertEquals("", prefs(activity).getString("telephone number 2", null));

        // A fresh start shows the moved number and the swapped names, so the move was stored.
        SettingsFragment again = page(start(), 0);
        assertEquals(NUMBER_2, text(again, R.id.editText_phoneNumber));
        assertEquals("Home", text(again, R.id.editText_number2_name));
    }

    @Test
    public void radioGroupChoosesTheActiveNumberAndAnEmptySecondFallsBackToTheFirst() {
        StartActivity activity = start();
        SettingsFragment settings = page(activity, 0);
        RadioButton select1 = view(settings, R.id.rg_selectNumber1);
        RadioButton select2 = view(settings, R.id.rg_selectNumber2);
        type(settings, R.id.editText_phoneNumber, NUMBER);

        // Choosing number 2 while it is empty leaves number 1 checked and the stored index at 0.
        select2.performClick();
        assertTrue(select1.isChecked());
        assertEquals(0, prefs(activity).getInt("selected telephone number", -1));

        type(settings, R.id.editText_phoneNumber2, NUMBER_2);
        select2.performClick();
        assertEquals(1, prefs(activity).getInt("selected telephone number", -1));
        // With index 1 stored, commands go to number 2.
        longPress(page(activity, 1), R.id.btn_auto);
        assertEquals(NUMBER_2, sms().getLastSentTextMessageParams().getDestinationAddress());

        ((EditText) view(settings, R.id.editText_phoneNumber2)).setText("");
        // Emptying number 2 moves the choice back to number 1.
        assertTrue(select1.isChecked());
        assertEquals(0, prefs(activity).getInt("selected telephone number", -1));
    }

    @Test
    public void languageButtonsSwitchTheUiAndSendState() throws Exception {
        StartActivity activity = start();
        SettingsFragment settings = page(activity, 0);
        type(settings, R.id.editText_phoneNumber, NUMBER);

        // With a valid number saved, one click relabels the settings page, the tabs and the
        // control buttons, stores de, and sends the German state query to number 1.
        click(settings, R.id.btn_german);

        assertEquals("Sprache geändert", toastText());
        assertEquals("Sprache", text(settings, R.id.txv_language));
        assertEquals("Einstellungen", activity.getSupportActionBar().getTabAt(0).getText());
        assertEquals("Hilfe", activity.getSupportActionBar().getTabAt(2).getText());
        assertEquals("STATUS", ((Button) activity.controllingFragment.getView()
                .findViewById(R.id.btn_stav)).getText().toString());
        assertEquals("de", prefs(activity).getString("language_active", ""));
        assertEquals("STATUS", sms().getLastSentTextMessageParams().getText());
        assertEquals(NUMBER, sms().getLastSentTextMessageParams().getDestinationAddress());

        // Only after the radio reports success does the confirmation toast appear and
        // language_changed go back to false.
        radioReports(activity, Activity.RESULT_OK);
        assertEquals("Statusabfrage in der neuen Sprache gesendet", toastText());
        assertFalse(prefs(activity).getBoolean("language_changed", true));

        click(settings, R.id.btn_czech);
        assertEquals("Jazyk", text(settings, R.id.txv_language));
        // Switching again sends the query in the newly chosen language.
        assertEquals("STAV", sms().getLastSentTextMessageParams().getText());
    }

    @Test
    public void languageChangeWithoutValidNumberSendsNothing() {
        StartActivity activity = start();
        SettingsFragment settings = page(activity, 0);
        // No number is typed, so the language still changes but no SMS is recorded.
        click(settings, R.id.btn_english);
        assertEquals("Language changed", toastText());
        assertNull(sms().getLastSentTextMessageParams());
    }

    @Test
    public void aboutButtonOpensTheAboutDialog() {
        StartActivity activity = start();
        click(page(activity, 0), R.id.btn_about);
        // The dialog goes under the tag "tag", the same one the help list's about row uses.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag") instanceof AboutDialogFragment);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
