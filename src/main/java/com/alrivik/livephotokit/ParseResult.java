package com.alrivik.livephotokit;

/**
 * What parsing a motion (live) photo found: a result code ({@link LivePhotoConstant}, 0 for a
 * file parsed as a live photo), whether it is one, its sub-format (the LivePhotoConstant photo
 * types), the byte offset where its video starts, and the vivo parser's message. The fields are
 * filled by the native parser or the vivo parser; a new result is a failure.
 */
public class ParseResult {

    public int code = LivePhotoConstant.UNKNOWN_ERROR;
    public boolean isLive;
    public int subFormatType;
    /** Offset of the video part in the file, or -1 when there is none. */
    public long videoOffset = -1L;
    /** Why the vivo parser failed, when it did. */
    public String viVoParseMsg;

    public ParseResult() {
    }

    public boolean isSuccess() {
        return code == LivePhotoConstant.FILE_PARSE_SUCCESS;
    }
}
