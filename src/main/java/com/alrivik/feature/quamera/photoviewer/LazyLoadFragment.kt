package com.alrivik.feature.quamera.photoviewer

import androidx.fragment.app.Fragment

/**
 * Base of the photo viewer's page fragments. A page wires its views in setUpViews, which the page
 * itself runs once its view is inflated.
 */
abstract class LazyLoadFragment : Fragment() {

    abstract fun setUpViews()
}
