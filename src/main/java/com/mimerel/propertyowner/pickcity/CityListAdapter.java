/*
 * Backs the picker list: each row has a letter header and a community name. A header appears only
 * where the letter differs from the previous row's letter, so the list must already be sorted.
 * getLetterPosition lets an index bar jump to the first row of a letter.
 */
package com.mimerel.propertyowner.pickcity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.response.CommunityBean;

import java.util.List;
import java.util.Locale;

/**
 * The communities of the picker, already sorted by their first spelling. The first community of
 * each letter shows the letter above it; tapping a name reports it to the OnCityClickListener.
 */
public class CityListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Kept as given rather than copied, so changes to the caller's list appear after
     * notifyDataSetChanged.
     */
    private final List<CommunityBean> mCities;
    private OnCityClickListener onCityClickListener;

    public CityListAdapter(Context context, List<CommunityBean> cities) {
        this.inflater = LayoutInflater.from(context);
        this.mCities = cities;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    /**
     * The position of the first community whose spelling starts with the letter (either case),
     * or -1 when there is none.
     */
    public int getLetterPosition(String letter) {
        // A linear scan from the top, so the earliest matching row wins; "b" and "B" both find
        // rows headed B.
        for (int i = 0; i < getCount(); i++) {
            if (getLetter(mCities.get(i)).equalsIgnoreCase(letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public CommunityBean getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its holder in its tag, so findViewById runs only once for each row
        // view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_listview, parent, false);
            holder = new ViewHolder();
            holder.letter = convertView.findViewById(R.id.tv_item_city_listview_letter);
            holder.name = convertView.findViewById(R.id.tv_item_city_listview_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommunityBean city = getItem(position);
        String letter = getLetter(city);
        // Example: spellings ab, ac, bx put A above row 0, nothing above row 1, and B above row 2;
        // GONE stops a reused row from keeping an old header.
        if (position == 0 || !letter.equals(getLetter(getItem(position - 1)))) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(letter);
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        holder.name.setText(city.getCommunityName());
        // A listener is bound on every call, so a reused row reports its current community.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(city);
                }
            }
        });
        return convertView;
    }

    private static String getLetter(CommunityBean city) {
        String spell = city.getFirstSpell();
        // An empty or null spelling groups under #; Locale.ROOT keeps the device language from
        // changing how the letter is upper-cased.
        return TextUtils.isEmpty(spell) ? "#" : spell.substring(0, 1).toUpperCase(Locale.ROOT);
    }

    private static class ViewHolder {
        TextView letter;
        TextView name;
    }

    public interface OnCityClickListener {

        void onCityClick(CommunityBean city);

        void onLocateClick();
    }
}
