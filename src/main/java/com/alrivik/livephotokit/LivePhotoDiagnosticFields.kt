/*
 * Holds the string keys under which diagnostic records store their fields, so every writer names a
 * field the same way. The shown code passes them as map keys to LivePhotoDiagnostics.record, with
 * values such as booleans, sizes and role or scope labels. Each one is a const val, so the
 * compiler inlines the string at every use. Changing a value therefore changes the key in every
 * record built after a rebuild.
 */
package com.alrivik.livephotokit

object LivePhotoDiagnosticFields {
    /**
     * Keys for the outcome of writing one shared pairing ID into an image and a video. They cover
     * whether an ID was present, a fingerprint of the ID rather than the ID itself, and whether
     * each of the two writes reported success.
     */
    const val PAIR_ID_PRESENT = "pair_id_present"
    const val PAIR_ID_REF = "pair_id_ref"
    const val PAIR_IMAGE_WRITTEN = "pair_image_written"
    const val PAIR_VIDEO_WRITTEN = "pair_video_written"
    /**
     * inspect in LivePhotoDiagnosticMedia reads the literal key "file_exists" from
     * LivePhotoDiagnostics.fileFacts. This value must stay equal to that literal, or the resource
     * record's ok or error status will stop following whether the file is present.
     */
    const val FILE_EXISTS = "file_exists"
    const val FILE_BYTES = "file_bytes"
    const val IS_DIRECTORY = "is_directory"
    const val QUALITY = "quality"
    const val ERROR_DOMAIN = "error_domain"
    const val ERROR_CODE = "error_code"
    /**
     * Labels how far a record's check went; the shown writers set it to "video_file_only",
     * "image_file_only" or "same_id_write_result".
     */
    const val VALIDATION_SCOPE = "validation_scope"
    const val IS_HEIC = "is_heic"
    const val IS_QUICKTIME = "is_quicktime"
    const val HEADER_RECOGNIZED = "header_recognized"
    const val WIDTH = "width"
    const val HEIGHT = "height"
    /**
     * inspect sets this to the caller's role string for the file being described.
     */
    const val RESOURCE_ROLE = "resource_role"
    const val SDK_EVENT_SEQ = "sdk_event_seq"
    const val SDK_STEP_MS = "sdk_step_ms"
    const val SDK_SCOPE_ID = "sdk_scope_id"
    const val SDK_SUCCESS = "sdk_success"
    const val SDK_DROPPED_TOTAL = "sdk_dropped_total"
    const val SDK_DIAG_SCHEMA = "sdk_diag_schema"
    const val SDK_IS_LIVE = "sdk_is_live"
    /**
     * Only three numbered cause keys, 0 to 2, exist here, so a cause past the third has no key of
     * its own in this object.
     */
    const val CAUSE_0_DOMAIN = "cause_0_domain"
    const val CAUSE_1_DOMAIN = "cause_1_domain"
    const val CAUSE_2_DOMAIN = "cause_2_domain"
    const val VIDEO_MIME = "video_mime"
    const val AUDIO_MIME = "audio_mime"
    const val SAMPLE_RATE = "sample_rate"
    const val CHANNEL_COUNT = "channel_count"
    const val DURATION_US = "duration_us"
    const val HAS_CSD = "has_csd"
    const val HAS_VIDEO = "has_video"
    const val PCM_BYTES = "pcm_bytes"
    const val TRACK_COUNT = "track_count"
    const val NORMALIZE_ORIENTATION = "normalize_orientation"
    const val ROTATE_ORIENTATION = "rotate_orientation"
    const val VIDEO_REUSED = "video_reused"
    const val PAIR_MATCH = "pair_match"
    const val PHOTO_OFFSET = "photo_offset"
    const val INPUT_BYTES = "input_bytes"
    const val OUTPUT_BYTES = "output_bytes"
    const val KEY_TIME_US = "key_time_us"
    const val KEY_TIME_STATE = "key_time_state"
    const val FALLBACK = "fallback"
    const val VALID_OUTPUT = "valid_output"
    const val INPUT_NAME = "input_name"
    const val ACTION = "action"
    const val RENAMED = "renamed"

    const val VIDEO_TRACK_COUNT = "video_track_count"
    const val AUDIO_TRACK_COUNT = "audio_track_count"
    const val TARGET_BRAND = "target_brand"
    const val OBSERVED_NAME = "observed_name"
    const val REASON_CODE = "reason_code"
    const val IMAGE_MIME = "image_mime"
    const val TARGET_NAME = "target_name"

    const val CONVERT_ID = "convert_id"
    const val XMP_SUPPLIED = "xmp_supplied"
    const val REPORTED_OUTPUT_MATCHES_MOVED = "reported_output_matches_moved"
    const val PARSE_MS = "parse_ms"
    const val VIDEO_STANDARDIZE_MS = "video_standardize_ms"
    const val CUT_MS = "cut_ms"
    const val MERGE_MS = "merge_ms"
    const val CLEANUP_MS = "cleanup_ms"
    const val CUT_VIDEO_BYTES = "cut_video_bytes"
    const val CUT_IMAGE_BYTES = "cut_image_bytes"
    const val FIRST_SAMPLE_BYTES = "first_sample_bytes"
    const val ORIGINAL_NAME = "original_name"
    const val SOURCE_BRAND = "source_brand"
    const val CODEC_ERROR_CODE = "codec_error_code"
    const val RAW_CODE = "raw_code"
    const val OS_ERRNO = "os_errno"
    const val IMAGE_NAME = "image_name"
    const val VIDEO_NAME = "video_name"
    const val OUTPUT_NAME = "output_name"
    const val RESULT_NAME_AVAILABLE = "result_name_available"
    const val COMPLETION_SCOPE = "completion_scope"
    const val OPERATION_ID = "operation_id"
    const val SUB_FORMAT_TYPE = "sub_format_type"
    const val COPY_AUDIO = "copy_audio"
    const val DETAILS_LIMITED = "details_limited"
    const val EXTRA_TRACKS = "extra_tracks"
    const val FILE_COUNT = "file_count"
    const val PERSISTED_COUNT = "persisted_count"
    const val MISSING_COUNT = "missing_count"
    const val SOURCE_PRESENT_COUNT = "source_present_count"
    const val VIDEO_TRACK_INDEX = "video_track_index"
    const val AUDIO_TRACK_INDEX = "audio_track_index"
    const val AUDIO_SOURCE = "audio_source"
    const val FORMAT = "format"
    const val NEED_CONVERT = "need_convert"
    const val IS_QUARK_TAG = "is_quark_tag"
    const val RESULT = "result"
}
