package com.alrivik.feature.study.main.translation;

import java.util.List;

/**
 * The reply of the photo translation service, parsed with fastjson: where the page lies in the
 * image and how it is turned, and the text regions with their source text, translation,
 * languages and words.
 */
public class TranslateResult {

    public Data data;

    /** The result part of the reply. */
    public static class Data {
        /** The page outline in the image, as the geometry string the service returns. */
        public String rect;
        /** The page rotation in degrees. */
        public int angle;
        /** The image size the geometry refers to: width, height. */
        public List<Integer> imageSize;
        public List<ResRegion> resRegions;
        /** Whether the page holds a question the translation quiz can be offered for. */
        public boolean hasTopic;
    }

    /** One text region of the page. */
    public static class ResRegion {
        /** The detected languages, most likely first (e.g. "en"). */
        public String[] lang;
        /** The region outline, as a geometry string. */
        public String boundingBoxStr;
        /** The recognized source text. */
        public String contextStr;
        /** The translated text. */
        public String tranContent;
        /** The image the region was found in; set by the result page, not by the service. */
        public String originUrl;
        public List<Word> words;
    }

    /** One recognized word of a region. */
    public static class Word {
        public String text;
        /** The word outline, as a geometry string. */
        public String boundingBoxStr;
    }
}
