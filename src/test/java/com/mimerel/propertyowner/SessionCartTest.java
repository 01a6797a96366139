/*
 * Checks the cart count Session keeps over a real SQLite cart table under Robolectric. While a
 * test runs, the test instance is registered on the default EventBus, so every EventNumber posted
 * lands in posted. Cart tests get their Session from TestSupport.freshSession. The DAO test builds
 * its own open helper for each database name and model list, so one database file can be reopened
 * with different models.
 */
package com.mimerel.propertyowner;

import com.mimerel.propertyowner.dao.DAOBase;
import com.mimerel.propertyowner.dao.OpenHelperBase;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The local cart count, kept by Session over the cart table (real SQLite).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionCartTest {

    /**
     * Filled by onEventNumber on the posting thread. The tests only read its newest element,
     * because earlier posts may also be in the list.
     */
    private final List<Integer> posted = new ArrayList<>();

    @Before
    public void setUp() {
        // Registering works because onEventNumber carries @Subscribe; EventBus refuses a
        // subscriber class with no such method.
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
        // Rows of 2 and 3 give 5, so the total is the sum of the number fields, not the row count
        // of 2.
        assertEquals(5, session.getTotalNumber());

        // Writing the total back is what posts the count event and saves p_totalnumber, both
        // checked next.
        session.setTotalNumber(session.getTotalNumber());
        assertEquals(263, (int) posted.get(posted.size() - 1));
        assertEquals(5, PreferenceManager.getInstance().getSaveIntData("p_totalnumber", -1));

        session.deleteShopCarAll(true);
        // Runs the work the delete left on the main looper, so the count and the saved value are
        // read after it.
        ShadowLooper.idleMainLooper();
        assertEquals(0, session.getTotalNumber());
        assertEquals(0, PreferenceManager.getInstance().getSaveIntData("p_totalnumber", -1));
    }

    @Test
    public void aRowWithoutProductIdReadsBackWithout() throws Exception {
        Session session = TestSupport.freshSession();
        assertTrue(session.insertShopCar(row(null, 1), null));
        // A null product id must come back as null, not as some other value written in its place.
        assertNull(session.getShopCarAll().get(0).getProductid());
    }

    @Test
    public void aRefusedInsertAndAFailedTableCreationAreNotTakenForDone() {
        // A database without the cart table refuses the row.
        assertFalse(cart(new Class<?>[0], "empty.db").insert(row("11", 2), null));
        // A model that cannot be mapped fails the creation, which is tried again on the next open.
        assertFalse(cart(new Class<?>[]{Object.class}, "cart.db").insert(row("11", 2), null));
        // Reuses cart.db from the line above, so this succeeds only if the failed creation there
        // did not mark the database as created.
        assertTrue(cart(new Class<?>[]{ShopGoodsEntity.class}, "cart.db").insert(row("11", 2), null));
    }

    private static DAOBase<ShopGoodsEntity> cart(Class<?>[] models, String name) {
        // The empty braces make an anonymous subclass, so ShopGoodsEntity stays recorded as the
        // type argument of its generic superclass instead of being erased. The database is version
        // 1 with no cursor factory.
        return new DAOBase<ShopGoodsEntity>(new OpenHelperBase(RuntimeEnvironment.getApplication(), name, null, 1, models)) {
        };
    }

    /**
     * Sets only the product id and the count; every other field keeps the entity's defaults.
     */
    private static ShopGoodsEntity row(String productId, int number) {
        ShopGoodsEntity entity = new ShopGoodsEntity();
        entity.setProductid(productId);
        entity.setNumber(number);
        return entity;
    }
}
