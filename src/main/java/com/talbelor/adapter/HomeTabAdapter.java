/*
 * Adapts a list of HomeTabBean to grid tiles: a tile view is inflated only when the grid offers
 * none to recycle, and its icon and name are then refilled from the bean at that position.
 */
package com.talbelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbelor.R;
import com.talbelor.model.HomeTabBean;

import java.util.List;

/** The tiles of a home grid: each bean's icon above its name. */
public class HomeTabAdapter extends BaseAdapter {

    private final Context context;
    private final List<HomeTabBean> list;

    /** type: every caller passes "" (the plain tile). */
    public HomeTabAdapter(Context context, List<HomeTabBean> list, String type) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HomeTabBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id a grid click listener receives is the bean's own id, not its position in the
        // list.
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view keeps its old icon and name until the two setters below overwrite
            // them, which happens on every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_tab, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.tab_icon)).setImageResource(list.get(position).getIcon());
        ((TextView) convertView.findViewById(R.id.tab_name)).setText(list.get(position).getName());
        return convertView;
    }
}
