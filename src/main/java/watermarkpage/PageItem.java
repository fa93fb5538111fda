package watermarkpage;

import com.alrivik.feature.cameraasset.model.AssetModel;

/**
 * One page of the anti-theft watermark preview: the image to put the watermark on, or, when no
 * local image is given, the asset it is loaded from. The preview writes the watermarked image's
 * path back.
 */
public class PageItem {

    private String imagePath;
    private AssetModel assetModel;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public AssetModel getAssetModel() {
        return assetModel;
    }

    public void setAssetModel(AssetModel assetModel) {
        this.assetModel = assetModel;
    }
}
