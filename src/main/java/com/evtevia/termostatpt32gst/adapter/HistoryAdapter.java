/*
 * Turns each HistoryItem into a list row that shows a localized label for its command, its date
 * and its time of day. The rows follow the list passed to the constructor, which
 * BaseFragment.insertInHistory prepends to, so after notifyDataSetChanged the newest item shows
 * first.
 */
package com.evtevia.termostatpt32gst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtevia.termostatpt32gst.R;
import com.evtevia.termostatpt32gst.model.HistoryItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HistoryAdapter extends ArrayAdapter<HistoryItem> {
    private final Context context;
    /**
     * The same list object is given to ArrayAdapter, so positions match the adapter's count.
     */
    private final ArrayList<HistoryItem> values;

    public HistoryAdapter(Context context, ArrayList<HistoryItem> values) {
        super(context, R.layout.history_list_item, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.history_list_item, parent, false);
        TextView commandTextView = (TextView) rowView.findViewById(R.id.command);
        TextView dateTextView = (TextView) rowView.findViewById(R.id.date);
        TextView timeTextView = (TextView) rowView.findViewById(R.id.time);

        HistoryItem historyItem = values.get(position);
        // Maps each command to its button label string; a command outside these six cases keeps
        // the layout's default text.
        switch (historyItem.getCommand()){
            case AUTO:
                commandTextView.setText(context.getString(R.string.btn_auto_text));
                break;
            case MAN:
                commandTextView.setText(context.getString(R.string.btn_manu_text));
                break;
            case STATE:
                commandTextView.setText(context.getString(R.string.btn_stav_text));
                break;
            case TEMPERATURE:
                commandTextView.setText(context.getString(R.string.btn_temperature_text));
                break;
            case TORN_OFF:
                commandTextView.setText(context.getString(R.string.btn_vyp_text));
                break;
            case CALL_BACK:
                commandTextView.setText(context.getString(R.string.btn_call_text));
                break;
        }
        Date timeStamp = historyItem.getDate();
        // The patterns give a two-digit day and month separated by dots and spaces with a
        // four-digit year, and a 24-hour time, so five past nine in the evening shows as 21:05.
        SimpleDateFormat date = new SimpleDateFormat("dd. MM. yyyy");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");

        dateTextView.setText(date.format(timeStamp));
        timeTextView.setText(time.format(timeStamp));

        return rowView;
    }
}
