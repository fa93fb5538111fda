package com.alrivik.livephotokit;

/**
 * Stand-in for the live-photo native library's vivo parser, which reads and rewrites vivo's own
 * live-photo files. The library is not in the tree, so no vivo file is parsed or rewritten: parse
 * answers {@link LivePhotoConstant#FILE_NOT_SUPPORT} with its message, rewriting answers false and
 * a record read is empty.
 */
public final class ViVoLiveKit {

    private ViVoLiveKit() {
    }

    public static ParseResult parse(ParseConfig config) {
        ParseResult result = new ParseResult();
        result.code = LivePhotoConstant.FILE_NOT_SUPPORT;
        result.viVoParseMsg = "vivo parser not available";
        return result;
    }

    public static boolean findAndReplaceLiveData(String inputUrl, String imgPath, String videoPath, String imgUrl, String videoUrl) {
        return false;
    }

    public static ViVoLiveRecord parseViVoFile(String source, boolean enableMaker) {
        return new ViVoLiveRecord();
    }
}
