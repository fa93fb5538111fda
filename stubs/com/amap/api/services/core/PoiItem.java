/* Stand-in for the map service SDK (com.amap): no map service is reachable here, so searches find nothing and only what the callers set is kept. */
package com.amap.api.services.core;

import com.amap.api.services.poisearch.Photo;
import com.amap.api.services.poisearch.PoiItemExtension;

import java.util.ArrayList;
import java.util.List;

/** One place found by a search. */
public class PoiItem {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private String typeDes;
    private String tel;
    private int distance = -1;
    private String shopID;
    private String provinceName;
    private String provinceCode;
    private String cityCode;
    private String cityName;
    private String adCode;
    private String adName;
    private String postcode;
    private LatLonPoint enter;
    private List<Photo> photos = new ArrayList<>();
    private PoiItemExtension poiExtension;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() { return poiId; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public String getTypeDes() { return typeDes; }
    public void setTypeDes(String typeDes) { this.typeDes = typeDes; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }
    public String getShopID() { return shopID; }
    public void setShopID(String shopID) { this.shopID = shopID; }
    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
    public String getProvinceCode() { return provinceCode; }
    public void setProvinceCode(String provinceCode) { this.provinceCode = provinceCode; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getAdCode() { return adCode; }
    public void setAdCode(String adCode) { this.adCode = adCode; }
    public String getAdName() { return adName; }
    public void setAdName(String adName) { this.adName = adName; }
    public String getPostcode() { return postcode; }
    public void setPostcode(String postcode) { this.postcode = postcode; }
    public LatLonPoint getEnter() { return enter; }
    public void setEnter(LatLonPoint enter) { this.enter = enter; }
    public List<Photo> getPhotos() { return photos; }
    public void setPhotos(List<Photo> photos) { this.photos = photos != null ? photos : new ArrayList<Photo>(); }
    public PoiItemExtension getPoiExtension() { return poiExtension; }
    public void setPoiExtension(PoiItemExtension poiExtension) { this.poiExtension = poiExtension; }
}
