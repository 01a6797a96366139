package com.mimerel.propertyowner;

import com.mimerel.propertyowner.dao.ShopGoodsEntity;
import com.mimerel.propertyowner.event.EventNumber;
import com.mimerel.propertyowner.listener.PreferenceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The local cart count, kept by Session over the cart table (real SQLite).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionCartTest {

    private final List<Integer> posted = new ArrayList<>();

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventNumber(EventNumber event) {
        posted.add(event.getMessage());
    }

    @Test
    public void cartRowsAddUpAndClearing() throws Exception {
        Session session = TestSupport.freshSession();
        assertTrue(session.insertShopCar(row("11", 2), null));
        assertTrue(session.insertShopCar(row("12", 3), null));
        assertEquals(5, session.getTotalNumber());

        session.setTotalNumber(session.getTotalNumber());
        assertEquals(263, (int) posted.get(posted.size() - 1));
        assertEquals(5, PreferenceManager.getInstance().getSaveIntData("p_totalnumber", -1));

        session.deleteShopCarAll(true);
        ShadowLooper.idleMainLooper();
        assertEquals(0, session.getTotalNumber());
        assertEquals(0, PreferenceManager.getInstance().getSaveIntData("p_totalnumber", -1));
    }

    private static ShopGoodsEntity row(String productId, int number) {
        ShopGoodsEntity entity = new ShopGoodsEntity();
        entity.setProductid(productId);
        entity.setNumber(number);
        return entity;
    }
}
