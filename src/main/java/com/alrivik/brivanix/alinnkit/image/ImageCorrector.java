package com.alrivik.brivanix.alinnkit.image;

/**
 * Perspective correction of the image js api; its result type, {@code ImageCorrector.CorrectionResult},
 * is {@link ImageJsApiHandler.CorrectionResult}.
 */
public class ImageCorrector extends ImageJsApiHandler {
}
