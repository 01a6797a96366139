// Stand-in for the app's backend, which cannot be had (see Backend): property fees: unpaid fees, fee payment, receipts.
package backend;

/**
 * The endpoints of this area; its seed data is in seed-fee.json.
 */
public class FeeApi implements Backend.Area {

    @Override
    public void register(final Backend b) {
    }
}
