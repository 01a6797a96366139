// Stand-in for the app's backend, which cannot be had (see Backend): user centre: profile, houses and owner verification, family members and tenants, messages, coupons, in-app web pages.
package backend;

/**
 * The endpoints of this area; its seed data is in seed-user.json.
 */
public class UserApi implements Backend.Area {

    @Override
    public void register(final Backend b) {
    }
}
