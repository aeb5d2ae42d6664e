/*
 * Tests of the help page. Its adapter holds ModelHelpFragment rows: row 0 is the first command,
 * row 6 the active number, row 7 the language and row 8 the about entry. Clicks are checked by
 * whether a fragment tagged "tag" is added. Values changed on the settings page show up after a
 * fresh start().
 */
package com.evtevia.termostatpt32gst;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.evtevia.termostatpt32gst.activity.StartActivity;
import com.evtevia.termostatpt32gst.fragment.AboutDialogFragment;
import com.evtevia.termostatpt32gst.fragment.HelpFragment;
import com.evtevia.termostatpt32gst.model.ModelHelpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evtevia.termostatpt32gst.App.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Casts the adapter item to ModelHelpFragment, the row type the help list is built from.
     */
    private static ModelHelpFragment row(HelpFragment help, int position) {
        return (ModelHelpFragment) ((ListView) view(help, R.id.listView)).getAdapter().getItem(position);
    }

    @Test
    public void helpListsCommandsActiveNumberLanguageAndAbout() {
        StartActivity activity = start();
        HelpFragment help = page(activity, 2);
        ListAdapter adapter = ((ListView) view(help, R.id.listView)).getAdapter();
        assertEquals(9, adapter.getCount());
        assertEquals("STATE", row(help, 0).getTitle());
        assertEquals("The thermostat replies with an SMS of its state.", row(help, 0).getText());
        // With no number saved, the active-number row reads Unknown.
        assertEquals("Unknown", row(help, 6).getText());
        assertEquals("Čeština", row(help, 7).getText());
        assertEquals("About", row(help, 8).getTitle());

        typeNumber1(activity, "+420123456789");
        click(page(activity, 0), R.id.btn_german);
        // A fresh start rebuilds the list, so it picks up the saved number and language.
        help = page(start(), 2);
        assertEquals("+420123456789", row(help, 6).getText());
        assertEquals("Deutsch", row(help, 7).getText());
    }

    @Test
    public void aboutRowOpensTheAboutDialogAndOtherRowsDoNot() {
        StartActivity activity = start();
        HelpFragment help = page(activity, 2);
        ListView list = view(help, R.id.listView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        // Row 0 opens nothing; only row 8 adds the AboutDialogFragment under the tag "tag".
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag"));
        list.performItemClick(list.getAdapter().getView(8, null, list), 8, 8);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag") instanceof AboutDialogFragment);
    }
}
