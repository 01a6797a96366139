/*
 * Shows one community name per row for search results. changeData replaces the whole result set
 * and refreshes the list view.
 */
package com.mimerel.propertyowner.pickcity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.response.CommunityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The communities matching the picker's search box. It keeps its own copy of the list given, so
 * the caller may reuse its list afterwards.
 */
public class ResultListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Never null: it starts empty, and changeData replaces it rather than editing it.
     */
    private List<CommunityBean> mResults = new ArrayList<>();

    public ResultListAdapter(Context context, List<CommunityBean> results) {
        this.inflater = LayoutInflater.from(context);
        // A null list at construction leaves the results empty.
        if (results != null) {
            mResults.addAll(results);
        }
    }

    public void changeData(List<CommunityBean> list) {
        // The list is copied, so a null list throws here; pass an empty list for no results.
        mResults = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public CommunityBean getItem(int position) {
        return mResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only the name text is set again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_result_listview, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_item_result_listview_name)).setText(getItem(position).getCommunityName());
        return convertView;
    }
}
