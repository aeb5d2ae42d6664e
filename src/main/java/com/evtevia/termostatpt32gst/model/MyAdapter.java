package com.evtevia.termostatpt32gst.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtevia.termostatpt32gst.R;

import java.util.ArrayList;

/**
 * Adapter na potrzeby wyświetlania tekstu w fragmencie help, mamy dwa TextView jedno dla tytułu
 * wpisu a drugie na tekst
 */
public class MyAdapter extends ArrayAdapter<ModelHelpFragment>{

    Context context;
    ArrayList<ModelHelpFragment> modelsArrayList;

    public MyAdapter (Context context, ArrayList<ModelHelpFragment> modelsArrayList) {
        super(context, R.layout.help_fragment_my_list, modelsArrayList);

        this.context = context;
        this.modelsArrayList = modelsArrayList;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Get title & text views from the rowView
        View rowView = layoutInflater.inflate(R.layout.help_fragment_my_list, parent, false);
        TextView txv_text = (TextView) rowView.findViewById(R.id.txv_help_fragment_text);
        TextView txv_title = (TextView) rowView.findViewById(R.id.txv_help_fragment_title);
        // Set the text for the text views
        txv_title.setText(modelsArrayList.get(position).getTitle());
        txv_text.setText(modelsArrayList.get(position).getText());
        return rowView;
    }
}
