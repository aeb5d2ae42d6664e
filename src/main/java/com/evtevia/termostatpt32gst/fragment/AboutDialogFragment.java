/*
 * Builds the about dialog as an AlertDialog titled with the app name and showing the program
 * description; the OK button has a null listener, so pressing it only dismisses the dialog.
 */
package com.evtevia.termostatpt32gst.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evtevia.termostatpt32gst.R;

/**
 * Shows the app's name and what it does, and closes on OK.
 */
public class AboutDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(R.string.about_program_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
