/*
 * Caches child view lookups per parent view. A SparseArray keyed by view id is stored in the
 * parent's tag, so findViewById is called for an id only until a non-null result is cached.
 */
package com.mimerel.propertyowner.adapter;

import android.util.SparseArray;
import android.view.View;

public class SparseArrayViewHolder {
 
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The parent's tag must be unset or a SparseArray from this helper; any other tag makes
        // the cast fail.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        // The unchecked cast lets callers receive any View subtype, so a wrong type fails only at
        // the caller's assignment.
        return (T) childView;
    }
}
