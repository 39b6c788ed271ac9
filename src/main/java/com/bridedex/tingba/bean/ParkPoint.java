/*
 * Holds one parking point: its name, kind, status, address, opening times, price, photo urls,
 * coordinates and two help urls, plus a ParkBean reference. All state is read and written through
 * plain accessors with no checks. The kind field and the pile-or-lock field are meant to hold the
 * values in the two nested constant classes, but their setters accept any int.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class's members; adding or
 * removing members changes it, and forms serialized before the change no longer read back.
 */
public class ParkPoint implements Serializable {

    private int ParkPointID;
    private String ParkPointName;
    private int ParkPointType;  //1.私桩 2.商桩
    private int Status;
    private String Address;
    private String OpenTime;
    /**
     * The array is stored and returned as the same object, so changes to its elements are seen by
     * every holder.
     */
    private String[] ImgUrls;
    private String Price;
    private double Lon;
    private double Lat;
    /**
     * These are whole-number open bounds whose unit is not fixed here. OpenTime and OpenTimeNow
     * hold text forms that nothing here derives from them.
     */
    private int BeginOpenTime;     //开始时间
    private int EndOpenTime;          //结束时间
    private int OpenStatus;

    private int MinTime;       //最小时间
    private String NeedKnowUrl;
    private String PriceUrl;
    private int parkOrLock;  //0 地桩  1 地锁
    private String OpenTimeNow;
    /**
     * Serializing a ParkPoint also serializes this ParkBean, so that class must implement
     * Serializable or writing fails with NotSerializableException.
     */
    private ParkBean Park;

    public ParkPoint() {
    }

    public int getParkPointID() {
        return ParkPointID;
    }

    public void setParkPointID(int ParkPointID) {
        this.ParkPointID = ParkPointID;
    }

    public String getParkPointName() {
        return ParkPointName;
    }

    public void setParkPointName(String ParkPointName) {
        this.ParkPointName = ParkPointName;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getOpenTime() {
        return OpenTime;
    }

    public void setOpenTime(String OpenTime) {
        this.OpenTime = OpenTime;
    }

    public String[] getImgUrls() {
        return ImgUrls;
    }

    public void setImgUrls(String[] ImgUrls) {
        this.ImgUrls = ImgUrls;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public double getLon() {
        return Lon;
    }

    public void setLon(double Lon) {
        this.Lon = Lon;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double Lat) {
        this.Lat = Lat;
    }

    public int getBeginOpenTime() {
        return BeginOpenTime;
    }

    public void setBeginOpenTime(int BeginOpenTime) {
        this.BeginOpenTime = BeginOpenTime;
    }

    public int getEndOpenTime() {
        return EndOpenTime;
    }

    public void setEndOpenTime(int EndOpenTime) {
        this.EndOpenTime = EndOpenTime;
    }

    public int getMinTime() {
        return MinTime;
    }

    public void setMinTime(int MinTime) {
        this.MinTime = MinTime;
    }

    public int getParkPointType() {
        return ParkPointType;
    }

    public String getNeedKnowUrl() {
        return NeedKnowUrl;
    }

    public void setNeedKnowUrl(String needKnowUrl) {
        NeedKnowUrl = needKnowUrl;
    }

    public String getPriceUrl() {
        return PriceUrl;
    }

    public void setPriceUrl(String priceUrl) {
        PriceUrl = priceUrl;
    }

    public void setParkPointType(int ParkPointType) {
        this.ParkPointType = ParkPointType;
    }

    public ParkBean getPark() {
        return Park;
    }

    public void setPark(ParkBean park) {
        Park = park;
    }

    public int getParkOrLock() {
        return parkOrLock;
    }

    public void setParkOrLock(int parkOrLock) {
        this.parkOrLock = parkOrLock;
    }

    public String getOpenTimeNow() {
        return OpenTimeNow;
    }

    public void setOpenTimeNow(String openTimeNow) {
        OpenTimeNow = openTimeNow;
    }


    public int getOpenStatus() {
        return OpenStatus;
    }

    public void setOpenStatus(int openStatus) {
        OpenStatus = openStatus;
    }

    /**
     * Shares its name with the field; Java keeps field and type names apart, so
     * ParkPoint.ParkPointType.PRIVATE reaches this constant.
     */
    public static final class ParkPointType {
        // 1.私桩 2.商桩
        public static final int PRIVATE = 1;
        public static final int COMMERCIAL = 2;
    }

    public static final class ParkOrLock {
        // 0 地桩  1 地锁
        public static final int PARK = 0;

        public static final int LOCK = 1;
    }

}
