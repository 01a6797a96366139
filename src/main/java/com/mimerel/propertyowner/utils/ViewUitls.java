/*
 * Static helpers over the shared loading overlay. The getters find its sub-views by id inside the
 * given FrameLayout, and LoadingGone and LoadingVisible switch the whole overlay. Callers pass in
 * the overlay they hold, and none of the helpers keeps state.
 */
package com.mimerel.propertyowner.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimerel.propertyowner.R;

/**
 * The parts of the shared loading overlay (layout loading_overlay, FrameLayout loadingfragmentall):
 * the no-network page and the empty-data page. Each lookup answers null for a null overlay.
 */
public class ViewUitls {

    /**
     * The no-network page.
     */
    public static RelativeLayout getLayoutNoData(FrameLayout loading) {
        // findViewById searches only the overlay's own subtree, so the result is null when the id
        // is not inside it.
        return loading == null ? null : loading.findViewById(R.id.layout_nodata);
    }

    /**
     * The text of the no-network page.
     */
    public static TextView getNo_data_one(FrameLayout loading) {
        return loading == null ? null : loading.findViewById(R.id.no_data_one);
    }

    /**
     * The empty-data page.
     */
    public static RelativeLayout getLayoutNullData(FrameLayout loading) {
        return loading == null ? null : loading.findViewById(R.id.layout_nulldata);
    }

    /**
     * The picture of the empty-data page.
     */
    public static ImageView getImageViewErrorNull(FrameLayout loading) {
        return loading == null ? null : loading.findViewById(R.id.imageview_errornull);
    }

    /**
     * The text of the empty-data page.
     */
    public static TextView getTextViewErrorNull(FrameLayout loading) {
        return loading == null ? null : loading.findViewById(R.id.textview_errornull);
    }

    public static void LoadingGone(FrameLayout loading) {
        // Does nothing for a null overlay or one that is already gone.
        if (loading != null && loading.getVisibility() != View.GONE) {
            loading.setVisibility(View.GONE);
        }
    }

    public static void LoadingVisible(FrameLayout loading) {
        // Likewise does nothing when the overlay is null or already visible.
        if (loading != null && loading.getVisibility() != View.VISIBLE) {
            loading.setVisibility(View.VISIBLE);
        }
    }
}
