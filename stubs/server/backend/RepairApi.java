// Stand-in for the app's backend, which cannot be had (see Backend): repairs: list, categories, reports, progress, rating.
package backend;

/**
 * The endpoints of this area; its seed data is in seed-repair.json.
 */
public class RepairApi implements Backend.Area {

    @Override
    public void register(final Backend b) {
    }
}
