package photosource;

import com.alrivik.feature.study.main.posephoto.model.GradientBgModel;

/**
 * The photo source of an ID photo: the photo is shown over a background, and the source keeps the
 * background model the user picked (the default gradient until one is picked). Its photo view is
 * that background model, which gives the drawable the renderer paints.
 */
public class IdPhotoSource {

    private GradientBgModel bgModel = GradientBgModel.getDefault();

    public GradientBgModel getPhotoView() {
        return bgModel;
    }

    public void setBgModel(GradientBgModel bgModel) {
        if (bgModel != null) {
            this.bgModel = bgModel;
        }
    }
}
