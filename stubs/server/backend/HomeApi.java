// Stand-in for the app's backend, which cannot be had (see Backend): home and community: community search and lists, home page, notices, the home-buy page.
package backend;

/**
 * The endpoints of this area; its seed data is in seed-home.json.
 */
public class HomeApi implements Backend.Area {

    @Override
    public void register(final Backend b) {
    }
}
