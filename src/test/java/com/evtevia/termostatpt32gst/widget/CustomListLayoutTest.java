/*
 * Tests CustomListLayout, which keeps one child view per adapter item. It follows adapter changes,
 * switches between itself and its empty view, and passes child clicks to itemClickListener with
 * the item's position.
 */
package com.evtevia.termostatpt32gst.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CustomListLayoutTest {

    @Test
    public void showsOneRowPerItemSwapsInTheEmptyViewAndCallsItsClickListener() {
        ArrayList<String> items = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, items);
        CustomListLayout layout = new CustomListLayout(RuntimeEnvironment.getApplication());
        TextView empty = new TextView(RuntimeEnvironment.getApplication());
        layout.setEmptyView(empty);
        layout.setAdapter(adapter);
        assertEquals(0, layout.getChildCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With no items, the layout sets itself GONE and shows the empty view.
        assertEquals(View.GONE, layout.getVisibility());

        items.add("AUTO");
        items.add("MANU");
        // notifyDataSetChanged rebuilds the children, one per item in adapter order, so child 1 is
        // MANU.
        adapter.notifyDataSetChanged();
        assertEquals(2, layout.getChildCount());
        assertEquals("MANU", ((TextView) layout.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, layout.getVisibility());

        final int[] clicked = {-1};
        // The listener is a field set directly; clicking a child passes that child's adapter
        // position.
        layout.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked[0] = position;
            }
        };
        layout.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);

        // ArrayAdapter.clear notifies observers, so the children are removed and the empty view
        // returns.
        adapter.clear();
        assertEquals(0, layout.getChildCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
