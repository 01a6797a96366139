/*
 * Shared base for the group-buy tests, built on AppTestCase. enterCommunity signs in the seeded
 * owner and fills the session with community 10, its currency symbol and its pick-up address.
 * Tests call it before opening any shop screen.
 */
package com.mimerel.propertyowner.ui.groupbuy;

import android.view.View;

import com.mimerel.propertyowner.AppTestCase;

import backend.ShopApi;

import static org.junit.Assert.assertNotNull;

/**
 * What the group-buy tests share: the signed-in owner in community 10 (阳光花园) and taps on a
 * row's buttons.
 */
public abstract class ShopTestCase extends AppTestCase {

    /**
     * Gives the backend's shop area, which tests use to read cart counts on the server side.
     */
    protected ShopApi shop() {
        return backend.area(ShopApi.class);
    }

    /** User 10001 (owner, with a seeded cart, coupons and orders) in community 10. */
    protected void enterCommunity() {
        signIn("13800000001");
        // The currency symbol comes from the backend's config, so formatted prices in the tests
        // match what the server uses.
        session.setCurrencySymbol(backend.config("currencySymbol"));
        session.setCommunityName("阳光花园");
        session.setCommunityPickingAddress("阳光花园物业服务中心");
        session.setCommunityId("10");
    }

    /**
     * Fails with the view id in the message when the parent has no such child, instead of a
     * NullPointerException inside tap.
     */
    protected void tap(View parent, int id) {
        View view = parent.findViewById(id);
        assertNotNull("view " + id, view);
        tap(view);
    }
}
