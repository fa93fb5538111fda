package com.alrivik.feature.filepicker.camera.sort;

/**
 * The sort option handed to the photo preview model by its owner; the model only stores it and
 * returns it through getSortHelper.
 */
public class CameraSortOption {
}
