/*
 * Handles a popup reach action. It reads PopupData from the received data and asks the ImageLoader
 * service to load the popup image. It then hands the bitmap to a ReachPopupImageCallback, which
 * builds and shows the dialog. The register and unregister hooks do nothing.
 */
package app.reach.popup;

import android.app.Activity;
import android.text.TextUtils;

import locator.ServiceLocator;
import app.service.api.ImageLoader;

import com.norveza.platform.reach.ReachProcessor;
import com.norveza.platform.reach.ReachReceiveData;
import com.norveza.platform.reach.processor.data.PopupData;

public class PopupReachHandler implements ReachProcessor {

    @Override
    public void process(Activity activity, ReachReceiveData receiveData) {
        final PopupData popupData = receiveData.getActionValue(PopupData.class);
        // Without data or an image URL there is nothing to show, so the action is dropped silently
        // and no show is reported.
        if (popupData == null || TextUtils.isEmpty(popupData.getImage())) {
            return;
        }
        ImageLoader imageLoader = ServiceLocator.get(ImageLoader.class);
        // If no ImageLoader is registered in ServiceLocator, the action is also dropped with no
        // report.
        if (imageLoader == null) {
            return;
        }

        imageLoader.loadImage(
            activity,
            popupData.getImage(),
            new ReachPopupImageCallback(this, activity, popupData, receiveData)
        );
    }

    @Override
    public void onUnregister() {
    }

    @Override
    public void onRegister() {
    }
}
