/*
 * Checks the back key on HomeTabActivity through pressBack. Toasts are counted before and after
 * each press, so a hint with the same text as before is still seen as new. Presses are spaced by
 * 2.1 seconds, so each one counts as a first press again. On the home-buy tab the test subscribes
 * to RxHomeBuy events on the RxBus. It gives the page two history entries and checks that one
 * press sends one event, steps the page back once and shows no toast.
 */
package com.mimerel.propertyowner.ui.home;

import android.Manifest;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.StartAccountTestCase;
import com.mimerel.propertyowner.event.RxHomeBuy;
import com.mimerel.propertyowner.listener.RxBus;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A8 back on the home tabs: the first press only warns, for two seconds; on the home-buy tab the
 * web page goes back first.
 */
public class HomeTabExitTest extends StartAccountTestCase {

    @Test
    public void firstBackOnlyWarnsForTwoSecondsAndTheHomeBuyPageGoesBackFirst() throws Exception {
        signIn("13800000001");
        session.setCommunityName("阳光花园");
        session.setCommunityId("10");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeTabActivity home = open(HomeTabActivity.class);
        String hint = app.getString(R.string.textexit);

        // The latest toast text cannot tell a second hint from the first, so the test counts shown
        // toasts instead.
        int toasts = ShadowToast.shownToastCount();
        pressBack(home);
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        // More than two seconds pass, so the next press is again a first press: it warns and does
        // not finish.
        advance(2100);
        toasts = ShadowToast.shownToastCount();
        pressBack(home);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        advance(2100);

        List<Integer> events = new ArrayList<>();
        // Subscribed before the tab switch and disposed right after the press, so only events from
        // that press are collected.
        Disposable watch = RxBus.getInstance().toObserverable(RxHomeBuy.class)
                .subscribe(e -> events.add(e.getMessage()));
        // frag_3 is the home-buy tab, the one at index 2.
        session.getFragmenttabHost().setCurrentTabByTag("frag_3");
        advance(100);
        // The user has followed a link on the page.
        WebView page = session.getX5WebView();
        ShadowWebView browser = shadowOf((android.webkit.WebView) page.getView());
        browser.pushEntryToHistory(backend.url("/web/a.html"));
        // Two pushed entries give the page something to go back to.
        browser.pushEntryToHistory(backend.url("/web/b.html"));
        assertTrue(page.canGoBack());
        toasts = ShadowToast.shownToastCount();
        pressBack(home);
        watch.dispose();
        assertEquals(1, events.size());
        // The press goes to the page: one event with message 673, one goBack on the WebView, and
        // no hint toast.
        assertEquals(673, (int) events.get(0));
        assertEquals(1, browser.getGoBackInvocations());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
    }
}
