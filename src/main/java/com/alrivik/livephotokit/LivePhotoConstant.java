package com.alrivik.livephotokit;

/**
 * Shared codes for photo types and for parse and convert results.
 */
public class LivePhotoConstant {

    // jpeg 图片
    public static final int JPEG = 0;
    // heic 图片
    public static final int HEIC = 1;
    // iOS Live Photo 文件
    public static final int IOS_LIVE_PHOTO = 1;
    // Android Live Photo 单文件
    public static final int ANDROID_LIVE_PHOTO_SINGLE_FILE = 2;
    // Android Live Photo 双文件
    public static final int ANDROID_LIVE_PHOTO_DOUBLE_FILE = 3;
    // HarmonyOS 动态照片
    public static final int HARMONY_LIVE_PHOTO = 4;

    // 文件解析成功
    public static final int FILE_PARSE_SUCCESS = 0;
    // 文件打开失败
    public static final int FILE_OPEN_ERROR = 301;
    // 文件格式错误
    public static final int FILE_FORMAT_ERROR = 302;
    // 文件解析失败
    public static final int FILE_PARSE_ERROR = 303;
    // 文件读取失败
    public static final int FILE_READ_ERROR = 304;
    // 文件不支持
    public static final int FILE_NOT_SUPPORT = 305;
    // 未知错误
    public static final int UNKNOWN_ERROR = 300;
    // Live Photo 转换通用错误
    public static final int CONVERT_ERROR = 400;
    // Live Photo 制作Tag错误
    public static final int CONVERT_MAKE_TAG_ERROR = 401;
    // Live Photo 压缩错误
    public static final int CONVERT_COMPRESS_ERROR = 402;
    // 源文件不存在
    public static final int CONVERT_FILE_NOT_EXISTS_ERROR = 403;
    // 视频 Offset 错误
    public static final int CONVERT_VIDEO_OFFSET_ERROR = 404;
    // 裁剪结果错误
    public static final int CONVERT_CUT_RESULT_ERROR = 405;


}
