/*
 * Edits the app's settings, writing every change straight to shared preferences through editor:
 * two phone numbers with names, which number is selected, and the interface language. A language
 * button applies a new locale to the activity's resources and relabels this fragment,
 * ControllingFragment and the action bar tabs. It then may send a STATE command through sendSms.
 * Focus and text listeners keep the first number field filled before the second, and the radio
 * group keeps the second number from being selected while it is empty. The click listener is built
 * in onCreate and attached in onCreateView, so onCreate must run first.
 */
package com.evtevia.termostatpt32gst.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evtevia.termostatpt32gst.R;
import com.evtevia.termostatpt32gst.activity.StartActivity;
import com.evtevia.termostatpt32gst.model.HistoryItem;

import java.util.Date;
import java.util.Locale;

public class SettingsFragment extends BaseFragment {
    private static final String TAG = "Settings Fragment";

    Button btnCzech;
    Button btnEnglish;
    Button btnGerman;
    Button btnAbout;
    TextView txvLanguage;
    FrameLayout frameLayout;
    TextView txvTelephoneNumber;
    TextView txvSelectNumber;
    RadioGroup selectNumberGroup;
    RadioButton selectNumber1;
    RadioButton selectNumber2;
    TextView txvNumber1;
    TextView txvNumber2;
    EditText editTextPhoneNumber2;
    EditText editTextNumber1Name;
    EditText editTextNumber2Name;
    RadioButton radiobtn_when_choose;
    EditText editTextPhoneNumber;
    View.OnClickListener settingFragmentListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One listener handles the three language buttons and the about button by comparing the
        // clicked view with the fields; any other view only reaches the final commit.
        settingFragmentListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Locale locale = null;
                // A fresh Configuration carries only the new locale, and updateConfiguration
                // applies it to the base context's resources.
                Configuration c = new Configuration();
                if ((v == btnCzech) || (v == btnEnglish) || (v == btnGerman)) {
                    editor.putBoolean(LANGUAGE_CHANGED_PREF, true);
                    // Clearing CONTROLLING_CLICKED undoes the flag ControllingFragment sets on
                    // each long press; notifying the history adapter lets its rows redraw with the
                    // new resources.
                    editor.putBoolean(CONTROLLING_CLICKED, false);
                    ((StartActivity) getActivity()).getHistoryAdapter().notifyDataSetChanged();
                    if (v == btnCzech) {
                        locale = new Locale(CZECH_SHORTCUT);
                        editor.putString(LANGUAGE_CHOSEN_PREF, CZECH_SHORTCUT);
                    } else if (v == btnEnglish) {
                        locale = new Locale(ENGLISH_SHORTCUT);
                        editor.putString(LANGUAGE_CHOSEN_PREF, ENGLISH_SHORTCUT);
                    } else if (v == btnGerman) {
                        locale = new Locale(GERMAN_SHORTCUT);
                        editor.putString(LANGUAGE_CHOSEN_PREF, GERMAN_SHORTCUT);
                    }
                    editor.commit();

                    // locale is set here, because this branch is entered only for one of the three
                    // language buttons.
                    c.locale = locale;
                    getActivity().getBaseContext().getResources().updateConfiguration(c,
                            getActivity().getBaseContext().getResources().getDisplayMetrics());
                    showMessage(getString(R.string.language_changed));

                    // updateConfiguration changes resources but not text already shown by views,
                    // so labels are re-read here and in ControllingFragment.
                    // activity.controllingFragment must already have been set by
                    // ControllingFragment.onCreate.
                    onConfigurationChanged(c);
                    refreshTexts();
                    StartActivity activity = (StartActivity) getActivity();
                    activity.controllingFragment.refreshTexts();
                    editor.commit();
                    // The flag was written true and committed above, so on this path the STATE
                    // send depends only on verifyNumber().
                    boolean changed = sharedPreferences.getBoolean(LANGUAGE_CHANGED_PREF, false);
                    Log.i(TAG, "changed :" + changed);
                    if (verifyNumber() && changed)
                        sendSms(getActivity(), getString(R.string.sms_stav_text), new HistoryItem(HistoryItem.Command.STATE, new Date()));
                } else if (v == btnAbout) {
                    AboutDialogFragment aboutDialogFragment = new AboutDialogFragment();
                    aboutDialogFragment.show(getActivity().getSupportFragmentManager(), "tag");
                }
                editor.commit();
            }};
        }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.setting_fragment_layout, container, false);
        editTextPhoneNumber = (EditText) rootView
                .findViewById(R.id.editText_phoneNumber);
        editTextPhoneNumber2 = (EditText) rootView
                .findViewById(R.id.editText_phoneNumber2);
        editTextNumber1Name = (EditText) rootView
                .findViewById(R.id.editText_number1_name);
        editTextNumber2Name = (EditText) rootView
                .findViewById(R.id.editText_number2_name);
        selectNumberGroup = (RadioGroup) rootView.findViewById(R.id.rg_selectNumberGroup);
        selectNumber1 = (RadioButton) rootView.findViewById(R.id.rg_selectNumber1);
        selectNumber2 = (RadioButton) rootView.findViewById(R.id.rg_selectNumber2);
        StartActivity activity = (StartActivity) getActivity();
        // Hands the first number field to StartActivity so the activity can reach it directly.
        activity.editTextSettingsFragment = editTextPhoneNumber;
        // Fields are filled before the text watchers are attached below, so loading saved values
        // neither marks the number as changed nor rewrites preferences.
        editTextPhoneNumber.setText(sharedPreferences.getString(
                TELEPHONE_NUMBER_PREF, ""));
        editTextPhoneNumber2.setText(sharedPreferences.getString(
                TELEPHONE_NUMBER_2_PREF, ""));
        editTextNumber1Name.setText(sharedPreferences.getString(
                NUMBER_NAME_1_PREF, ""));
        editTextNumber2Name.setText(sharedPreferences.getString(
                NUMBER_NAME_2_PREF, ""));

        // Shared by both number fields. On focus loss, if the first field is empty, the second
        // number moves up, the second field is cleared and the two names swap, so a lone number
        // ends up in slot 1. These setText calls fire the text watchers, which save the new
        // values.
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showMessage(getActivity().getString(R.string.set_number_with_dialling_code));
                }
                else if (editTextPhoneNumber.getText().toString().equals("")) {
                    editTextPhoneNumber.setText(editTextPhoneNumber2.getText());
                    editTextPhoneNumber2.setText("");
                    String temp = editTextNumber1Name.getText().toString();
                    editTextNumber1Name.setText(editTextNumber2Name.getText());
                    editTextNumber2Name.setText(temp);
                }
            }
        };

        editTextPhoneNumber.setOnFocusChangeListener(focusChangeListener);
        editTextPhoneNumber2.setOnFocusChangeListener(focusChangeListener);



        TextWatcher phoneChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Flags typed edits but not whole-text replacement. Typing one digit into "12"
                // gives before 0, count 1 and length 3, so it is flagged. setText("123") gives
                // count 3 and length 3, and setText("") gives count 0 and length 0, so neither is
                // flagged.
                if (!((before == 0) && (count == 0)) && (count != s.length()) ) {
                    editor.putBoolean(TELEPHONE_NUMBER_CHANGED_PREF, true);
                    editor.commit();
                    Log.i(TAG, "number changed");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both numbers are saved whichever field changed, since one watcher serves both
                // fields.
                String phoneNumber = editTextPhoneNumber.getText().toString();
                editor.putString(TELEPHONE_NUMBER_PREF, phoneNumber);
                Log.i(TAG, "phoneNumber 1: " + phoneNumber);
                phoneNumber = editTextPhoneNumber2.getText().toString();
                // With no second number, option 1 is checked here, which fires the radio group
                // listener and stores index 0; RadioButton.toggle only checks a button and never
                // unchecks it.
                if(phoneNumber.equals(""))
                {
                    selectNumber1.toggle();
                }
                editor.putString(TELEPHONE_NUMBER_2_PREF, phoneNumber);
                Log.i(TAG, "phoneNumber 2: " + phoneNumber);
                editor.commit();
                }};

        selectNumberGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Index 1 is stored only when option 2 is checked and a second number exists. If
                // option 2 is checked with an empty second number, toggling option 1 re-enters
                // this listener, which stores 0, and then the outer call also stores 0.
                int index = 0;
                if(selectNumber2.isChecked()){
                    if(!editTextPhoneNumber2.getText().toString().equals("")){
                        index = 1;
                    }
                    else {
                        selectNumber1.toggle();
                    }
                }
                editor.putInt(SELECTED_TELEPHONE_NUMBER_PREF, index);
                editor.commit();

                Log.i(TAG, "phoneNumber selected: " + index);

            }
        });

        // Saves both names on every edit to either name field, like the number watcher.
        TextWatcher numberNameChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String numberName = editTextNumber1Name.getText().toString();
                editor.putString(NUMBER_NAME_1_PREF, numberName);
                numberName = editTextNumber2Name.getText().toString();
                editor.putString(NUMBER_NAME_2_PREF, numberName);
                editor.commit();
            }
        };

                editTextPhoneNumber.addTextChangedListener(phoneChangedListener);
        editTextPhoneNumber2.addTextChangedListener(phoneChangedListener);

        editTextNumber1Name.addTextChangedListener(numberNameChangedListener);
        editTextNumber2Name.addTextChangedListener(numberNameChangedListener);
        btnAbout = (Button) rootView.findViewById(R.id.btn_about);
        btnCzech = (Button) rootView.findViewById(R.id.btn_czech);
        frameLayout = (FrameLayout) rootView.findViewById(R.id.frame_settings);
        txvLanguage = (TextView) rootView.findViewById(R.id.txv_language);
        txvSelectNumber = (TextView) rootView.findViewById(R.id.txv_select_number);
        txvNumber1 = (TextView) rootView.findViewById(R.id.txv_number1);
        txvNumber2 = (TextView) rootView.findViewById(R.id.txv_number2);
        txvTelephoneNumber = (TextView) rootView.findViewById(R.id.txv_telephone_number);
        btnAbout.setOnClickListener(settingFragmentListener);

        btnEnglish = (Button) rootView.findViewById(R.id.btn_english);
        btnGerman = (Button) rootView.findViewById(R.id.btn_german);

        btnEnglish.setOnClickListener(settingFragmentListener);
        btnGerman.setOnClickListener(settingFragmentListener);
        btnCzech.setOnClickListener(settingFragmentListener);
        // The saved index defaults to 1, and toggling here fires the group listener: a stored 1
        // with an empty second number switches to option 1 and is written back as 0.
        int checkedIndex = sharedPreferences.getInt(SELECTED_TELEPHONE_NUMBER_PREF, 1);
        if(checkedIndex == 0){
            selectNumber1.toggle();
        }
        else
            selectNumber2.toggle();


        return rootView;
    }


    /**
     * Needs onCreateView to have run, since it sets text on the views found there.
     */
    private void refreshTexts() {
        if (radiobtn_when_choose != null)
            radiobtn_when_choose.setText(getString(R.string.choose_when_send_SMS));
        btnAbout.setText(getString(R.string.btn_about));
        txvTelephoneNumber.setText(getString(R.string.text_view_telephone_number));
        txvLanguage.setText(getString(R.string.text_view_language_text));
        txvSelectNumber.setText(getString(R.string.text_view_select_number_text));
        selectNumber1.setText(getString(R.string.text_view_number1_text));
        selectNumber2.setText(getString(R.string.text_view_number2_text));
        txvNumber1.setText(getString(R.string.text_view_number1_text));
        txvNumber2.setText(getString(R.string.text_view_number2_text));
        editTextPhoneNumber.setHint(getString(R.string.set_number));
        editTextPhoneNumber2.setHint(getString(R.string.set_number));
        editTextNumber1Name.setHint(getString(R.string.set_number_name));
        editTextNumber2Name.setHint(getString(R.string.set_number_name));
        // Expects an ActionBarActivity with at least three tabs, relabelled in the order settings,
        // controlling, help.
        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.getTabAt(0).setText(R.string.tab_settings_text);
        actionBar.getTabAt(1).setText(R.string.tab_controlling_text);
        actionBar.getTabAt(2).setText(R.string.tab_help_text);
    }
}
