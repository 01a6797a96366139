/*
 * Adds helpers on top of AppTestCase for the user-centre tests: reaching the backend's UserApi and
 * signing in with the profile copied into the session. Other helpers read a people row as text,
 * open a row's swipe menu and tap one of its items, or tap the toolbar's right button. The helpers
 * that touch views work on whatever screen the caller has already opened.
 */
package com.mimerel.propertyowner.ui.usercenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mimerel.propertyowner.AppTestCase;
import com.mimerel.propertyowner.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.robolectric.shadows.ShadowLooper;

import backend.UserApi;

/**
 * What the user-centre tests share: the full login profile, the people rows with their swipe
 * menus and the toolbar's right button.
 */
abstract class UserCenterTestCase extends AppTestCase {

    protected UserApi users() {
        return backend.area(UserApi.class);
    }

    /** signIn plus the profile fields the login screen also stores. */
    protected JSONObject signInWithProfile(String phone) {
        // The returned JSON is the signed-in user; getString gives null for a field it lacks, and
        // that null is stored in the session as it is.
        JSONObject user = signIn(phone);
        session.setOccupation(user.getString("occupation"));
        session.setConstellation(user.getString("constellation"));
        session.setMaritalStatus(user.getString("maritalStatus"));
        session.setHobby(user.getString("hobby"));
        session.setPhotoUrl(user.getString("photoUrl"));
        return user;
    }

    /** The row's name and phone ("" while the list has no such row). */
    protected static String person(RecyclerView list, int position) {
        // The check uses the adapter's item count, so with 2 rows position 2 gives "" rather than
        // failing. Callers can then compare with "" to see that a row has gone.
        if (list.getAdapter().getItemCount() <= position) {
            return "";
        }
        View row = row(list, position);
        return ((TextView) row.findViewById(R.id.textviewframliyname)).getText() + " "
                + ((TextView) row.findViewById(R.id.textviewframliynumber)).getText();
    }

    /** Opens the row's right swipe menu (its slide runs as the frames would draw it) and taps its item. */
    protected void swipeMenu(SwipeMenuRecyclerView list, int position, String item) {
        // The row is fetched before the menu opens. advance(1000) runs the smooth slide, and
        // computeScroll then applies the scroller's offset, so the menu item is in place to be
        // found by its text.
        View swiped = row(list, position);
        list.smoothOpenRightMenu(position);
        advance(1000);
        swiped.computeScroll();
        View label = find(swiped, item);
        ((View) label.getParent()).performClick();
        // The click goes to the label's parent, the menu item view; idling the main looper then
        // runs whatever the click posted.
        ShadowLooper.idleMainLooper();
    }

    /** The toolbar's right button (保存, 完成, ...). */
    protected void tapToolbarRight(Activity activity) {
        tap(activity.findViewById(R.id.toolbar_layoutright));
    }
}
