/*
 * Holds a city id and name as plain strings filled by setters; both stay null until set.
 */
package com.mimerel.propertyowner.response;

//定位到的城市
public class CityBean {
    private String cityId;
    private String name;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
