/*
 * Hosts a three-tab pager of settings, controlling and help fragments, and keeps the action bar
 * tabs and the ViewPager on the same page in both directions. On creation it opens the History
 * store, loads its items, and writes SIM readiness flags into the shared MyPrefs preferences,
 * which the fragments later read to decide how to send SMS. The fragment created last registers
 * itself in baseFragment, and messages and the automatic state SMS go through it. While the
 * activity is in the foreground, an SmsSendListener receives the send-result broadcasts that
 * BaseFragment's direct sends produce.
 */
package com.evtevia.termostatpt32gst.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.evtevia.termostatpt32gst.R;
import com.evtevia.termostatpt32gst.adapter.HistoryAdapter;
import com.evtevia.termostatpt32gst.adapter.TabsPagerAdapter;
import com.evtevia.termostatpt32gst.fragment.BaseFragment;
import com.evtevia.termostatpt32gst.fragment.ControllingFragment;
import com.evtevia.termostatpt32gst.model.History;
import com.evtevia.termostatpt32gst.model.HistoryItem;
import com.evtevia.termostatpt32gst.model.SmsSendListener;
import com.evtevia.termostatpt32gst.model.TelephonyInfo;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

public class StartActivity extends ActionBarActivity implements
        ActionBar.TabListener {

    /**
     * Same file name as BaseFragment.MyPREFERENCES, so both classes read and write one preference
     * store.
     */
    private static final String MyPREFERENCES = "MyPrefs";
    /**
     * Both keys equal the strings of the same-named BaseFragment constants, so onPageSelected
     * reads flags that fragments write.
     */
    public static final String LANGUAGE_CHANGED_PREF = "language_changed";
    private static final String TELEPHONE_NUMBER_CHANGED_PREF = "numberChanged";
    private static final String TAG = "START ACTIVITY";

    private ViewPager viewPager;
    protected SharedPreferences.Editor editor;
    private ActionBar actionBar;
    private TabsPagerAdapter mAdapter;
    private SharedPreferences prefs;

    public ControllingFragment controllingFragment;

    /**
     * Read in onPageSelected to hide the soft keyboard; while it is null, no keyboard hiding
     * happens.
     */
    public EditText editTextSettingsFragment;

    private History history;
    private ArrayList<HistoryItem> historyList;
    private HistoryAdapter historyAdapter;
    StartActivity activity;
    SmsSendListener smsSendListener;

    /**
     * Assigned in BaseFragment.onCreate, so it holds whichever tab fragment was created most
     * recently; it is null until the first one is created.
     */
    public BaseFragment baseFragment ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_start);

        activity = this;
        history = new History(this);
        // The store is opened before any items are read; historyList is the in-memory list that
        // BaseFragment.insertInHistory prepends to, and onDestroy closes the store.
        history.open();
        historyList = history.getAllItems();
        prefs = this.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = prefs.edit();

        // BASIC TELEPHONE INFORMATION
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(this);
        String imeiSIM1 = telephonyInfo.getImeiSIM1();
        String imeiSIM2 = telephonyInfo.getImeiSIM2();
        boolean isSIM1Ready = telephonyInfo.isSIM1Ready();
        boolean isSIM2Ready = telephonyInfo.isSIM2Ready();
        boolean isDualSIM = telephonyInfo.isDualSIM();
        Log.i(TAG," IME1 : " + imeiSIM1 + "\n"
                + "IME1 : " + imeiSIM1 + "\n"
                +" IME2 : " + imeiSIM2 + "\n"
                +" IS DUAL SIM : " + isDualSIM + "\n"
                +" IS SIM1 READY : " + isSIM1Ready + "\n"
                +" IS SIM2 READY : " + isSIM2Ready + "\n");

        printTelephonyManagerMethodNamesForThisDevice(this);

        // Keys come from string resources; BaseFragment.sendSms reads the dual-SIM flag to choose
        // between opening a messaging app and sending through SmsManager.
        editor.putBoolean(getString(R.string.is_sim2_ready_pref), isSIM2Ready);
        editor.putBoolean(getString(R.string.is_sim1_ready_pref), isSIM1Ready);
        editor.putBoolean(getString(R.string.is_dual_sim_pref), isDualSIM);
        editor.commit();

        // Tab titles
        String[] tabs = {getString(R.string.tab_settings_text),
                getString(R.string.tab_controlling_text),
                getString(R.string.tab_help_text)};

        // Initialization
        viewPager = (ViewPager) findViewById(R.id.pager);
        actionBar = getSupportActionBar();
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(mAdapter);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Adding Tabs
        for (String tab_name : tabs) {
            actionBar.addTab(actionBar.newTab().setText(tab_name)
                    .setTabListener(this));
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The state SMS is sent on a page change only when both the number-changed and
                // language-changed flags are true and verifyNumber passes, which checks only the
                // first stored number; a dual-SIM send in BaseFragment clears the number-changed
                // flag.
                if(prefs.getBoolean(TELEPHONE_NUMBER_CHANGED_PREF, false) && prefs.getBoolean(LANGUAGE_CHANGED_PREF,false)) {
                    if(baseFragment != null) {
                        if (baseFragment.verifyNumber()) {
                            baseFragment.sendSms(activity, getString(R.string.sms_stav_text), new HistoryItem(HistoryItem.Command.STATE, new Date()));
                        }
                    }
                }

                viewPager.requestFocus();
                // Leaving page 0, the settings page, hides the keyboard its text field may have
                // opened.
                if (position != 0) {
                    if (editTextSettingsFragment != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextSettingsFragment.getWindowToken(), 0);
                    }
                }
                // Keeps the tab bar in step after a swipe; the onTabSelected call this triggers
                // sets the pager to the page it already shows.
                actionBar.setSelectedNavigationItem(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // The first-launch flag defaults to true: on the first start it is cleared and the
        // activity stays on tab 0 (settings); on each later start it opens tab 1 (controlling).
        if(prefs.getBoolean(getString(R.string.BOOLEAN_STARTED_FIRST_PREF), true)){
            editor.putBoolean(getString(R.string.BOOLEAN_STARTED_FIRST_PREF), false);
            editor.commit();
        }else {
            actionBar.setSelectedNavigationItem(1);
        }
        brandGlowEffect(this, getResources().getColor(R.color.red_default_color));
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // A fresh listener is registered on each resume and unregistered in onPause, so
        // registrations stay paired; it receives the same ACTION_SEND broadcasts as the per-send
        // receivers in BaseFragment.sendSms.
        smsSendListener = new SmsSendListener(getString(R.string.sms_send_message));
        registerReceiver(smsSendListener, new IntentFilter(Intent.ACTION_SEND));
        Log.i(TAG, "register receiver");
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(smsSendListener);
        Log.i(TAG, "unregister receiver");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        history.close();
    }

    /**
     * Applies an SRC_ATOP color filter to the overscroll glow and edge drawables, which keeps each
     * drawable's shape and alpha but paints it in brandColor.
     */
    static void brandGlowEffect(Context context, int brandColor) {
        //Glow
        Drawable androidGlow = context.getResources().getDrawable(R.drawable.overscroll_glow);
        androidGlow.setColorFilter(brandColor, PorterDuff.Mode.SRC_ATOP);
        //Edge
        Drawable androidEdge = context.getResources().getDrawable(R.drawable.overscroll_edge);
        androidEdge.setColorFilter(brandColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Logs every public method of the runtime TelephonyManager class, inherited ones included,
     * with its declaring class, under the log tag "\n"; Class.forName on the object's own class
     * name yields that same class, and a ClassNotFoundException is only printed.
     */
    public static void printTelephonyManagerMethodNamesForThisDevice(Context context) {
        Class<?> telephonyManagerClass;
        Method[] methods;
        TelephonyManager telephonyManager;

        telephonyManager = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);

        try
        {
            telephonyManagerClass = Class.forName(telephonyManager.getClass().getName());
            methods = telephonyManagerClass.getMethods();

            for (int idx = 0; idx < methods.length; idx++)
            {
                Log.i("\n", methods[idx] + " declared by " + methods[idx].getDeclaringClass());
            }
        }
        catch (ClassNotFoundException ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    /**
     * Forwards to the registered fragment; does nothing before any fragment has been created.
     */
    public void showMessage(String message, int drawableIcon) {
        if (baseFragment != null) {
            baseFragment.showMessage(message, drawableIcon);
        }
    }
    public void showMessage(String message) {
        if (baseFragment != null) {
            baseFragment.showMessage(message);
        }
    }

    public History getHistory() {
        return history;
    }

    /**
     * Returns the live list, so items added by BaseFragment.insertInHistory are visible to every
     * holder of it.
     */
    public ArrayList<HistoryItem> getHistoryList() {
        return historyList;
    }

    public HistoryAdapter getHistoryAdapter() {
        return historyAdapter;
    }

    /**
     * BaseFragment.insertInHistory calls notifyDataSetChanged on this adapter, so it must be set
     * before any SMS is recorded.
     */
    public void setHistoryAdapter(HistoryAdapter historyAdapter) {
        this.historyAdapter = historyAdapter;
    }
}
