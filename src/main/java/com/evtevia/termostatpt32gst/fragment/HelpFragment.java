/*
 * Shows the help screen as a list of title and text pairs built from string resources, with the
 * selected phone number and chosen language filled in from shared preferences. Tapping the row
 * whose title is the about-program text opens AboutDialogFragment; other rows do nothing.
 */
package com.evtevia.termostatpt32gst.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.termostatpt32gst.R;
import com.evtevia.termostatpt32gst.model.ModelHelpFragment;
import com.evtevia.termostatpt32gst.model.MyAdapter;

import java.util.ArrayList;

public class HelpFragment extends BaseFragment {
    private static final String TAG = "Help Fragment";

    ListView listView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View rootView = inflater.inflate(
                R.layout.help_fragment_layout, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView txv_title = (TextView) view.findViewById(R.id.txv_help_fragment_title);
                // Rows are matched by their displayed title, so this works only while that title
                // differs from every other row title in the current locale.
                if (getString(R.string.help_about_program_title).equals(txv_title.getText().toString())) {
                    AboutDialogFragment aboutDialogFragment = new AboutDialogFragment();
                    aboutDialogFragment.show(getActivity().getSupportFragmentManager(), "tag");
                }
            }
        });

        MyAdapter adapter = new MyAdapter(getActivity(), generateData());
        listView.setAdapter(adapter);
        return rootView;
    }


    private ArrayList<ModelHelpFragment> generateData() {
        ArrayList<ModelHelpFragment> models = new ArrayList<ModelHelpFragment>();
        // titles and texts are paired by index, so both arrays need the same length and order; the
        // loop at the end runs over titles and would throw if texts were shorter.
        String titles[] = {
                getString(R.string.btn_stav_text),
                getString(R.string.btn_auto_text),
                getString(R.string.btn_manu_text),
                getString(R.string.btn_vyp_text),
                getString(R.string.btn_temperature_text),
                getString(R.string.btn_call_text),
                getString(R.string.telephone_number_text),
                getString(R.string.language_text),
                getString(R.string.help_about_program_title)
        };
        // The default of 1 means that with no saved choice the second number is shown; only an
        // explicit 0 picks the first.
        int selectedNumber = sharedPreferences.getInt(SELECTED_TELEPHONE_NUMBER_PREF, 1);
        String telephoneNumber;
        if(selectedNumber == 0){
            telephoneNumber = sharedPreferences.getString(TELEPHONE_NUMBER_PREF, getString(R.string.unknown_telephone_number));
        }
        else
            telephoneNumber = sharedPreferences.getString(TELEPHONE_NUMBER_2_PREF, getString(R.string.unknown_telephone_number));
        String texts[] = {
                getString(R.string.Help_stav_text),
                getString(R.string.Help_Auto_text),
                getString(R.string.Help_manu_text),
                getString(R.string.Help_vyp_text),
                getString(R.string.Help_temperature_text),
                getString(R.string.Help_call_back),
                telephoneNumber,
                sharedPreferences.getString(LANGUAGE_CHOSEN_PREF, CZECH_SHORTCUT),
                getString(R.string.show_info_about_program)
        };
        // Slot 7 holds the saved language code, which defaults to Czech; known codes are replaced
        // by their native names, and any other value is shown as stored.
        if (texts[7].equals(CZECH_SHORTCUT)) {
            texts[7] = "Čeština";
        } else if (texts[7].equals(ENGLISH_SHORTCUT)) {
            texts[7] = "English";
        }
        else if (texts[7].equals(GERMAN_SHORTCUT)) {
        texts[7] = "Deutsch";
        }

        for (int i = 0; i < titles.length; i++) {
            models.add(new ModelHelpFragment(titles[i], texts[i]));
        }

        return models;
    }
}
