// Stand-in for the app's backend, which cannot be had (see Backend): group-buy: shop home, products, cart, orders, order payment and the wallet.
package backend;

/**
 * The endpoints of this area; its seed data is in seed-shop.json.
 */
public class ShopApi implements Backend.Area {

    @Override
    public void register(final Backend b) {
    }
}
