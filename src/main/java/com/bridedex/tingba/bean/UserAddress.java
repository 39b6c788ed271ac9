/*
 * A saved user address with a title, coordinates and a type code.
 * ParkSearchHidtoryBean.createByUserAddress copies these fields into a search history panel entry
 * and reuses the type as that entry's type.
 */
package com.bridedex.tingba.bean;

/**
 * 用户常用地址
 */
public class UserAddress {
    private String Address;//地址
    private String AdrTitle;//地址名称
    /**
     * Primitive coordinates that default to 0.0. When copied into the panel entry, they become
     * boxed Doubles.
     */
    private double Lat;
    private double Lon;
    private int AdrType;//1家 2公司 3其它

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getAdrTitle() {
        return AdrTitle;
    }

    public void setAdrTitle(String adrTitle) {
        AdrTitle = adrTitle;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getLon() {
        return Lon;
    }

    public void setLon(double lon) {
        Lon = lon;
    }

    public int getAdrType() {
        return AdrType;
    }

    public void setAdrType(int adrType) {
        AdrType = adrType;
    }
}
