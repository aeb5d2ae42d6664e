/*
 * Drives the thermostat control screen. Long presses on the command buttons each pass a fixed
 * command text and a HistoryItem stamped with the current time to sendSms, and the history button
 * empties the activity's history. A seek bar picks the target temperature as an offset above
 * MIN_TEMPERATURE, and its position is kept in shared preferences so the screen reopens at the
 * last value. The history list and its adapter belong to StartActivity and outlive this fragment's
 * views; the fragment only creates the adapter when the activity has none. onCreate must run
 * before onCreateView, because the shared long-click listener it builds is attached there.
 */
package com.evtevia.termostatpt32gst.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtevia.termostatpt32gst.R;
import com.evtevia.termostatpt32gst.activity.StartActivity;
import com.evtevia.termostatpt32gst.adapter.HistoryAdapter;
import com.evtevia.termostatpt32gst.model.HistoryItem;

import java.util.Date;

public class ControllingFragment extends BaseFragment {

    Button btn_auto;
    TextView textViewCurrentTemp;
    Button btn_stav;
    Button btn_manu;
    Button btn_vyp;
    Button btn_call;
    Button btn_temperature;
    Button btn_hist;
    SeekBar seekBar;
    ListView listViewHistory;
    FrameLayout frameHistory;
    View.OnLongClickListener controllingFragmentListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartActivity activity = (StartActivity) this.getActivity();
        // Registering this instance lets SettingsFragment call refreshTexts on it after a language
        // switch; the hosting activity must be a StartActivity or the cast throws.
        activity.controllingFragment = this;

        // One listener serves all seven buttons and tells them apart by reference against the
        // fields set in onCreateView. Returning true consumes the long press.
        controllingFragmentListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            // Every long press records CONTROLLING_CLICKED, including the one that clears history;
            // SettingsFragment resets it to false when the language changes.
            editor.putBoolean(CONTROLLING_CLICKED, true);
            editor.commit();
            if (v == btn_auto) {
                sendSms(getActivity(), getString(R.string.sms_AUTO), new HistoryItem(HistoryItem.Command.AUTO, new Date()));
            } else if (v == btn_manu) {
                sendSms(getActivity(), getString(R.string.SMS_MANU), new HistoryItem(HistoryItem.Command.MAN, new Date()));
            } else if (v == btn_stav) {
                sendSms(getActivity(), getString(R.string.sms_stav_text), new HistoryItem(HistoryItem.Command.STATE, new Date()));
            } else if (v == btn_temperature) {
                String degrees;
                // The leading zero depends on the bar position, not on the degrees: progress 6
                // gives "0" followed by 6 + MIN_TEMPERATURE, while progress 7 gives 7 +
                // MIN_TEMPERATURE with no padding.
                if(seekBar.getProgress() < 7) {
                    degrees = "0" + String.valueOf(seekBar.getProgress() + MIN_TEMPERATURE);
                }
                else
                    degrees = String.valueOf(seekBar.getProgress() + MIN_TEMPERATURE);
                sendSms(getActivity(), getString(R.string.SMS_TEMPERATURE) + " " + degrees, new HistoryItem(HistoryItem.Command.TEMPERATURE, new Date()));
            } else if (v == btn_vyp) {
                sendSms(getActivity(), getString(R.string.SMS_VYP), new HistoryItem(HistoryItem.Command.TORN_OFF, new Date()));
            } else if (v == btn_call) {
                sendSms(getActivity(), getString(R.string.sms_call_text), new HistoryItem(HistoryItem.Command.CALL_BACK, new Date()));
            } else if (v == btn_hist){
                // Clears the adapter's rows and then calls deleteAll on the stored history; when
                // the list view loses its rows, the hierarchy listener re-checks the history list
                // and hides the button and frame if it is empty.
                StartActivity activity = (StartActivity)getActivity();
                activity.getHistoryAdapter().clear();
                activity.getHistory().deleteAll();
            }
            return true;
        }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.controlling_fragment_layout, container, false);
        btn_call = (Button) rootView.findViewById(R.id.btn_call);
        btn_auto = (Button) rootView.findViewById(R.id.btn_auto);
        btn_manu = (Button) rootView.findViewById(R.id.btn_manu);
        btn_stav = (Button) rootView.findViewById(R.id.btn_stav);
        btn_temperature = (Button) rootView
                .findViewById(R.id.btn_temperature);
        btn_hist = (Button) rootView
                .findViewById(R.id.btn_hist);
        btn_vyp = (Button) rootView.findViewById(R.id.btn_vyp);
        listViewHistory = (ListView) rootView.findViewById(R.id.history_list);

        frameHistory = (FrameLayout) rootView.findViewById(R.id.frame_history);
        StartActivity activity = (StartActivity) getActivity();
        // The adapter is cached on the activity, so recreating this view reuses the same adapter
        // and list instead of building a second one.
        if(activity.getHistoryAdapter() == null) {
            activity.setHistoryAdapter(new HistoryAdapter(getActivity(), activity.getHistoryList()));
        }
        // The list view's children change when the adapter adds or removes rows, so watching them
        // keeps the history button and frame in step with the list contents.
        listViewHistory.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                historyChangeVisibility();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                historyChangeVisibility();
            }
        });

        listViewHistory.setAdapter(activity.getHistoryAdapter());
        // Called once directly because an empty adapter adds no children and would never fire the
        // listener.
        historyChangeVisibility();

        textViewCurrentTemp = (TextView) rootView.findViewById(R.id.text_view_temperature);
        textViewCurrentTemp.setText("3°C");
        // The stored value is the bar progress, not degrees; it defaults to 0, which is
        // MIN_TEMPERATURE.
        int temperature = sharedPreferences.getInt(getString(R.string.seek_temp_pref), 0);
        textViewCurrentTemp.setText(temperature + MIN_TEMPERATURE + "°");
        seekBar = (SeekBar) rootView.findViewById(R.id.seek_temperature);
        // setProgress runs before the change listener is attached, so restoring the saved position
        // does not write it back to preferences.
        seekBar.setMax(SCALE_OF_TEMPERATURE);
        seekBar.setProgress(temperature);

        btn_auto.setOnLongClickListener(controllingFragmentListener);
        btn_stav.setOnLongClickListener(controllingFragmentListener);
        btn_manu.setOnLongClickListener(controllingFragmentListener);
        btn_vyp.setOnLongClickListener(controllingFragmentListener);
        btn_call.setOnLongClickListener(controllingFragmentListener);
        btn_temperature.setOnLongClickListener(controllingFragmentListener);
        btn_hist.setOnLongClickListener(controllingFragmentListener);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Runs on every step of a drag, updating the label and committing the new progress
                // each time.
                int temp_value = seekBar.getProgress() + MIN_TEMPERATURE;
                textViewCurrentTemp.setText(temp_value + "°");
                editor.putInt(getString(R.string.seek_temp_pref), i);
                editor.commit();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return rootView;
    }
    /**
     * INVISIBLE rather than GONE keeps the layout space of the hidden button and frame.
     */
    private void historyChangeVisibility(){
        StartActivity activity = (StartActivity) getActivity();
        if(activity.getHistoryList().isEmpty()){
            btn_hist.setVisibility(View.INVISIBLE);
            frameHistory.setVisibility(View.INVISIBLE);
        }
        else {
            btn_hist.setVisibility(View.VISIBLE);
            frameHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-reads each label from resources so the buttons show a newly applied locale without
     * recreating the view; it needs onCreateView to have set the button fields.
     */
    public void refreshTexts(){
        btn_auto.setText(getString(R.string.btn_auto_text));
        btn_stav.setText(getString(R.string.btn_stav_text));
        btn_manu.setText(getString(R.string.btn_manu_text));
        btn_vyp.setText(getString(R.string.btn_vyp_text));
        btn_call.setText(getString(R.string.btn_call_text));
        btn_temperature.setText(getString(R.string.btn_temperature_text));
        btn_hist.setText(getString(R.string.btn_hist_text));
    }
}
