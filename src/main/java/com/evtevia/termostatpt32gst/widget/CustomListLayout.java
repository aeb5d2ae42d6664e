/*
 * Lays out every item of an ArrayAdapter as a direct child of a LinearLayout, with no scrolling or
 * view recycling. All children are rebuilt whenever the adapter reports a change. setAdapter moves
 * one DataSetObserver from the old adapter to the new one and calls setupChildren. That method
 * clears the layout, updates the optional empty view and creates every row with a null
 * convertView. Clicks on enabled rows go to the public itemClickListener with a null AdapterView
 * argument.
 */
package com.evtevia.termostatpt32gst.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class CustomListLayout extends LinearLayout
{
    public CustomListLayout(Context context)
    {
        super(context);

        // Both callbacks rebuild all children. The observer is kept in a field so setAdapter can
        // unregister exactly this instance later.
        this.dataSetObserver = new DataSetObserver()
        {
            @Override
            public void onChanged()
            {
                CustomListLayout.this.setupChildren();
            }

            @Override
            public void onInvalidated()
            {
                CustomListLayout.this.setupChildren();
            }
        };
    }

    public CustomListLayout(Context context, AttributeSet attributes)
    {
        super(context, attributes);

        // This constructor builds the same observer, because setAdapter needs it whichever
        // constructor created the view.
        this.dataSetObserver = new DataSetObserver()
        {
            @Override
            public void onChanged()
            {
                CustomListLayout.this.setupChildren();
            }

            @Override
            public void onInvalidated()
            {
                CustomListLayout.this.setupChildren();
            }
        };
    }

    public ListAdapter getAdapter()
    {
        return adapter;
    }

    /**
     * Passing null unregisters from the old adapter and leaves the layout with no children.
     */
    public void setAdapter(ArrayAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.dataSetObserver);
        }

        this.adapter = adapter;

        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(this.dataSetObserver);

            // This value is read only when the adapter is set. Data-change rebuilds reuse the
            // cached value and do not ask the adapter again.
            areAllItemsEnabled = this.adapter.areAllItemsEnabled();
        }

        setupChildren();
    }

    public View getEmptyView()
    {
        return emptyView;
    }

    public void setEmptyView(View emptyView)
    {
        this.emptyView = emptyView;
        // The empty state is applied immediately, so the empty view can be set either before or
        // after the adapter.
        updateEmptyStatus((this.adapter == null) || this.adapter.isEmpty());
    }

    public AdapterView.OnItemClickListener itemClickListener;

    private ListAdapter adapter;

    private Boolean areAllItemsEnabled;

    private View emptyView;
    private DataSetObserver dataSetObserver;

    /**
     * Returns true and plays the click sound only when itemClickListener is set.
     */
    protected Boolean performItemClick(View view, int position, long id)
    {
        if (itemClickListener != null)
        {
            playSoundEffect(SoundEffectConstants.CLICK);

            // The parent argument is null because this layout is not an AdapterView.
            itemClickListener.onItemClick(null, view, position, id);

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * With an empty view, an empty list shows that view and hides this layout with GONE. Without
     * one, this layout stays visible even when it is empty.
     */
    private void updateEmptyStatus(Boolean empty)
    {
        if (empty)
        {
            if (emptyView != null)
            {
                emptyView.setVisibility(View.VISIBLE);

                setVisibility(View.GONE);
            }
            else
            {
                setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (emptyView != null){
                emptyView.setVisibility(View.GONE);
            }

            setVisibility(View.VISIBLE);
        }
    }

    private void setupChildren()
    {
        // Removing every child first ensures a rebuild never keeps stale rows. Each rebuild
        // therefore recreates every row.
        this.removeAllViews();

        updateEmptyStatus((adapter == null) || adapter.isEmpty());

        if (adapter != null)
        {
            for (int i = 0; i < adapter.getCount(); i++)
            {
                View child = adapter.getView(i, null, this);
                // A null row ends the whole rebuild. Rows already added stay in place and later
                // positions are skipped.
                if( child == null ){
                    return;
                }

                // Disabled positions get no click listener, so tapping them does nothing.
                if (areAllItemsEnabled || adapter.isEnabled(i))
                {
                    // The index is copied into a final local so each listener keeps its own
                    // position. The item id is read from the adapter at click time.
                    final int position = i;

                    child.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if ((CustomListLayout.this.adapter != null) && (itemClickListener != null)){
                                itemClickListener.onItemClick(null,
                                        view, position, CustomListLayout.this.adapter.getItemId(position));
                            }
                        }
                    });
                }

                if (child.getLayoutParams() == null){
                    child.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                
                // Passing true prevents a layout request for each child. The removeAllViews call
                // at the start has already requested one.
                this.addViewInLayout(child, -1, child.getLayoutParams(), true);
            }
        }
    }
}
