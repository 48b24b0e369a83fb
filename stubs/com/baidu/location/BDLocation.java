// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): a fix's city.
package com.baidu.location;

public class BDLocation {
    private final String city;
    private final String cityCode;

    BDLocation(String city, String cityCode) {
        this.city = city;
        this.cityCode = cityCode;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    @Override
    public String toString() {
        return "BDLocation{city=" + city + ", cityCode=" + cityCode + "}";
    }
}
