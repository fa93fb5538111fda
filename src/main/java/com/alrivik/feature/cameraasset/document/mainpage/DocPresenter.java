package com.alrivik.feature.cameraasset.document.mainpage;

/**
 * The home page's handle on the document import presenter ({@link MainPageDocPresenter}); the
 * home presenters keep it under this type and call the presenter itself.
 */
public interface DocPresenter {
}
