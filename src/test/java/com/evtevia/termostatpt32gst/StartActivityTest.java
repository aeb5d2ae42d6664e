/*
 * Tests of the launch activity: its three-tab bar, which pager page opens on first and later
 * launches, the SIM facts stored at start, keeping tab and pager selection in step, and the state
 * query sent on a page change.
 */
package com.evtevia.termostatpt32gst;

import android.support.v7.app.ActionBar;

import com.evtevia.termostatpt32gst.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evtevia.termostatpt32gst.App.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void firstLaunchStaysOnSettingsAndLaterLaunchOpensControlling() {
        StartActivity activity = start();
        ActionBar bar = activity.getSupportActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
        assertEquals(3, bar.getTabCount());
        assertEquals("Settings", bar.getTabAt(0).getText());
        assertEquals("Control", bar.getTabAt(1).getText());
        assertEquals("Help", bar.getTabAt(2).getText());
        assertEquals(0, pager(activity).getCurrentItem());
        // With no shadow setup, slot 1 is stored as ready and the phone as single-SIM.
        assertTrue(prefs(activity).getBoolean("is_sim1_ready", false));
        assertFalse(prefs(activity).getBoolean("is_sim2_ready", true));
        assertFalse(prefs(activity).getBoolean("is_dual_sim", true));

        // A second launch in the same test opens the control page, with its tab selected to match.
        StartActivity later = start();
        assertEquals(1, pager(later).getCurrentItem());
        assertEquals(1, later.getSupportActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void tabsAndSwipesStayOnTheSamePage() {
        StartActivity activity = start();
        activity.getSupportActionBar().getTabAt(2).select();
        idle();
        assertEquals(2, pager(activity).getCurrentItem());
        pager(activity).setCurrentItem(1);
        idle();
        assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void pageChangeResendsStateOnlyWhenNumberAndLanguageChanged() {
        StartActivity activity = start();
        typeNumber1(activity, "+420123456789");
        page(activity, 1);
        // A number alone does not make a page change send anything.
        assertNull(sms().getLastSentTextMessageParams());

        click(page(activity, 0), R.id.btn_english);
        // The language click already sends the query itself, so the record is cleared to show that
        // the page change sends it again.
        sms().clearLastSentTextMessageParams();
        page(activity, 2);
        assertEquals("STATE", sms().getLastSentTextMessageParams().getText());
    }
}
