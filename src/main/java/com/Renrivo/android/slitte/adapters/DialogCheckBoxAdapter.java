/*
 * Lists DialogCheckBox items as rows of a title and a check box. When a listener is set, clicks
 * keep item 0 as the master switch: unchecking it unchecks items 1 and 2, and checking any other
 * row checks item 0. Each change is reported to the listener by title and new state. Rendered rows
 * are kept in a sparse array by position.
 */
package com.Renrivo.android.slitte.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.interfaces.IPushPreferenceChange;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.data.model.DialogCheckBox;

import java.util.List;

public class DialogCheckBoxAdapter extends ArrayAdapter<DialogCheckBox> {

    /**
     * Holds the last row view returned for each position, overwritten on every getView call.
     */
    private SparseArray<View> m_saAllItems;
    private IPushPreferenceChange m_onChangeListener = null;
    List<DialogCheckBox> m_allItems = null;

    public DialogCheckBoxAdapter(final Context context, final int resourceid, final List<DialogCheckBox> objects) {
        super(context, resourceid, objects);

        Logger.enter();

        // Keeps the same list given to the superclass.
        m_allItems = objects;
        m_saAllItems = new SparseArray<>();
    }

    /**
     * getView attaches click handling only when a listener is already set, so rows rendered before
     * this call have no handler.
     */
    public void setOnChangeListener(IPushPreferenceChange listener){
        m_onChangeListener = listener;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        Logger.enter();

        View listItem;
        ViewHolder holder;

        // A recycled row brings its ViewHolder in its tag; a new row gets a fresh holder, filled
        // below either way.
        if (convertView != null) {
            listItem = convertView;
            holder = (ViewHolder) listItem.getTag();
        } else {
            listItem = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_checkbox, null);
            holder = new ViewHolder();
        }

        holder.tvTitle = (TextView) listItem.findViewById(R.id.tvDialogTitle);
        holder.tvTitle.setTextColor(ColorManager.getINSTANCE().getBodyText());

        holder.cbActive = (CheckBox) listItem.findViewById(R.id.cbDialogCheckBox);

        holder.tvTitle.setText(getItem(position).getTitle());
        holder.cbActive.setChecked(getItem(position).getActive());
        // Copied into a final local so the click handler can use it.
        final int iPosition = position;

        if(m_onChangeListener !=null) {
            holder.cbActive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the model state to match the check box, which toggles itself on click.
                    getItem(iPosition).setActive(!getItem(iPosition).getActive());
                    // Unchecking item 0 forces items 1 and 2 off and reports both, even if they
                    // were already off; this assumes the list has at least three items.
                    if (iPosition == 0 && !getItem(0).getActive()){
                        getItem(1).setActive(false);
                        m_onChangeListener.callback(getItem(1).getTitle(),getItem(1).getActive());
                        getItem(2).setActive(false);
                        m_onChangeListener.callback(getItem(2).getTitle(), getItem(2).getActive());
                    }
                    else if(iPosition != 0 && getItem(iPosition).getActive()){
                        getItem(0).setActive(true);
                        m_onChangeListener.callback(getItem(0).getTitle(),getItem(0).getActive());
                    }

                    // The clicked item is always reported last, after any dependent items.
                    m_onChangeListener.callback(getItem(iPosition).getTitle(), getItem(iPosition).getActive());

                }
            });
        }

        listItem.setTag(holder);
        m_saAllItems.put(position, listItem);

        return listItem;
    }

    /**
     * Caches the title and check box views of a row in its tag.
     */
    private class ViewHolder {
        TextView tvTitle;
        CheckBox cbActive;
    }

}
