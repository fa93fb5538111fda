package com.alrivik.feature.navigation.animlayer;

import android.content.Context;

/**
 * An animation that draws on the shared {@link NavigationAnimLayer}: AnimLayerManager hands it the
 * layer and the layer's context when it builds the animation.
 */
public interface NavAnimLayerChild {

    void setAnimLayer(NavigationAnimLayer animLayer);

    void setContext(Context context);
}
