/*
 * Combines a CityBean and a CommunityBean for one location result. Both references stay null until
 * their setters run.
 */
package com.mimerel.propertyowner.response;

public class LocationCommunityBean {
    private CityBean city;
    private CommunityBean community;//多次定位可能不一样

    public CityBean getCity() {
        return city;
    }

    public void setCity(CityBean city) {
        this.city = city;
    }

    public CommunityBean getCommunity() {
        return community;
    }

    public void setCommunity(CommunityBean community) {
        this.community = community;
    }
}
