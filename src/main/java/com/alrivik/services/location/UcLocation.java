package com.alrivik.services.location;

/**
 * A location fix. Latitude and longitude come in two forms: the original degrees, and whole
 * numbers in 1/360000 degree that the script API divides back. The address parts stay null:
 * the fix comes from the device, which knows no address.
 */
public class UcLocation {

    /** Units of {@link #getLatitude()} and {@link #getLongitude()} per degree. */
    private static final int UNITS_PER_DEGREE = 360000;

    private final double origLatitude;
    private final double origLongitude;
    private final long time;
    private String country;
    private String province;
    private String city;
    private String district;
    private String address;
    private String road;
    private String poiName;

    public UcLocation(double latitude, double longitude, long time) {
        this.origLatitude = latitude;
        this.origLongitude = longitude;
        this.time = time;
    }

    public double getOrigLatitude() {
        return origLatitude;
    }

    public double getOrigLongitude() {
        return origLongitude;
    }

    public int getLatitude() {
        return (int) Math.round(origLatitude * UNITS_PER_DEGREE);
    }

    public int getLongitude() {
        return (int) Math.round(origLongitude * UNITS_PER_DEGREE);
    }

    /** When the fix was taken, in milliseconds since the epoch. */
    public long getTime() {
        return time;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getRoad() {
        return road;
    }

    public String getPoiName() {
        return poiName;
    }

}
