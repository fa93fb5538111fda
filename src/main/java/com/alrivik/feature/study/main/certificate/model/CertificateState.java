package com.alrivik.feature.study.main.certificate.model;

/**
 * The editing state of one pose photo: the photo (its source, size and rotation), the chosen
 * filter and clothes, and the photo size.
 */
public class CertificateState {

    private Object photoSource;
    private int photoWidth;
    private int photoHeight;
    private int rotation;
    private FilterEffect filterEffect;
    private ClothesModel clothesModel;
    private SizeInfo sizeInfo;

    /** Where the photo comes from (the view that holds it). */
    public Object getPhotoSource() {
        return photoSource;
    }

    public void setPhoto(Object photoSource, int width, int height, int rotation) {
        this.photoSource = photoSource;
        this.photoWidth = width;
        this.photoHeight = height;
        this.rotation = rotation;
    }

    public int getPhotoWidth() {
        return photoWidth;
    }

    public int getPhotoHeight() {
        return photoHeight;
    }

    public int getRotation() {
        return rotation;
    }

    public FilterEffect getFilterEffect() {
        return filterEffect;
    }

    public void setFilterEffect(FilterEffect filterEffect) {
        this.filterEffect = filterEffect;
    }

    /** Whether a filter other than the unchanged photo is chosen. */
    public boolean hasFilter() {
        return filterEffect != null && !"origin".equals(filterEffect.getId());
    }

    public ClothesModel getClothesModel() {
        return clothesModel;
    }

    public void setClothesModel(ClothesModel clothesModel) {
        this.clothesModel = clothesModel;
    }

    public SizeInfo getSizeInfo() {
        return sizeInfo;
    }

    public void setSizeInfo(SizeInfo sizeInfo) {
        this.sizeInfo = sizeInfo;
    }

    /** Writes the chosen filter, clothes and size into the photo parameters. */
    public void fillParams(CertificateParams params) {
        if (params == null) {
            return;
        }
        params.setFilterEffect(filterEffect);
        params.setClothesModel(clothesModel);
        if (sizeInfo != null) {
            params.setSizeInfo(sizeInfo);
        }
    }

    /** Drops the choices (filter and clothes); the photo and its size stay. */
    public void reset() {
        filterEffect = null;
        clothesModel = null;
    }
}
