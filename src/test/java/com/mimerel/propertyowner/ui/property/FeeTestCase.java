/*
 * Serves as the shared base for the fee screen tests. Before each test it sets the session's
 * currency symbol to ¥, so amounts render as ¥ values. sheet waits for a tagged bottom-sheet
 * DialogFragment to be on screen and returns its view. row, last, rows and footers translate
 * between data indexes, adapter positions and the counts of the BaseQuickAdapter. loadMore and
 * refresh scroll a list to one end and then drag its refresh layout past the trigger.
 */
package com.mimerel.propertyowner.ui.property;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mimerel.propertyowner.AppTestCase;

import org.junit.Before;

/**
 * What the fee tests share: the currency symbol the start stores from the config, the bottom
 * sheets, the lists' data rows after their headers and the pulls at their ends.
 */
abstract class FeeTestCase extends AppTestCase {

    /**
     * The owner's phone number, which the fee tests sign in with.
     */
    static final String OWNER = "13800000001";

    @Before
    public void currency() {
        session.setCurrencySymbol("¥");
    }

    /** The view of the bottom sheet shown under this tag, once it is on screen. */
    View sheet(AppCompatActivity screen, String tag) throws Exception {
        // The sheet is only usable once the fragment exists, has made its view and shows its
        // dialog. Any of these can still be missing right after the tap.
        waitFor(() -> {
            Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag(tag);
            return sheet != null && sheet.getView() != null && ((DialogFragment) sheet).getDialog().isShowing();
        });
        // Lets the newly shown sheet finish its pending layout before it is tapped.
        advance(100);
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The row of the data item at this index (after the list's header rows). */
    static View row(RecyclerView list, int headers, int index) {
        // Header rows come first in the adapter. For example, headers 1 and index 6 give position
        // 7.
        return row(list, index + headers);
    }

    /** The list's last row (its footer, when it has one). */
    static View last(RecyclerView list) {
        // The item count includes headers and footers, so count − 1 is the footer row whenever one
        // is shown.
        return row(list, list.getAdapter().getItemCount() - 1);
    }

    static int rows(RecyclerView list) {
        // Only data items are counted; header and footer rows are left out.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    static int footers(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getFooterLayoutCount();
    }

    /** Scrolls to the end and drags the list up past the trigger, as a user loads more. */
    void loadMore(View refresh, RecyclerView list) {
        // The drag only loads more when the list is at its end, so it scrolls first and then drags
        // up by 400.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        advance(100);
        drag(refresh, -400);
    }

    /** Drags the list down from the top, as a user refreshes. */
    void refresh(View refresh, RecyclerView list) {
        // The drag only refreshes from the top, so the list is scrolled to position 0 first and
        // then dragged down by 400.
        list.scrollToPosition(0);
        advance(100);
        drag(refresh, 400);
    }
}
