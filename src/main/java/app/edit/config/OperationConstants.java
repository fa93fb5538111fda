/*
 * Holds the shared string names: operation names that also serve as operation keys, request
 * operation names set on uploads, the business value, and the parameter and extra keys used when
 * filling request maps.
 */
package app.edit.config;

public final class OperationConstants {
    public static final String P_MASK_IMAGE_BASE64 = "mask_image_base64";
    public static final String P_BUSINESS = "business";

    public static final String OPERATION_ERASE = "erase";
    public static final String OPERATION_TEXT_FIX = "text_fix";
    public static final String O_HD_TEXT = "hd_text";

    public final static String OPERATION_HANDWRITE_REMOVE = "handwrite_remove";
    public static final String O_GENERAL_REMOVER = "general_remover";
    public static final String P_GENERAL_REMOVER_TYPE = "general_remover_type";
    public static final String O_OBJECT_DETECTION = "object_detection";

    public final static String OPERATION_WATERMARK_REMOVE = "watermark_remove";

}
