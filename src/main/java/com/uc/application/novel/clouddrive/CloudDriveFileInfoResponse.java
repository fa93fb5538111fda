/*
 * Holds a cloud-drive file info result as a numeric code and a riskType, with both values mutable
 * through setters. The named constants give the code values for success, request error, deleted
 * file and encrypted file, plus the riskType value for an illegal file.
 */
package com.uc.application.novel.clouddrive;

/**
 * <pre>
 * {
 * "code": 22001,//文件已删除
 * "riskType": 3
 * }
 * </pre>
 */
public class CloudDriveFileInfoResponse {

    /** 成功 */
    public static final int CODE_SUCCESS = 0;

    /** 请求错误 */
    public static final int CODE_REQUEST_ERROR = -1;

    /** 文件已删除 */
    public static final int CODE_FILE_DELETED = 22001;

    /** 文件加密 */
    public static final int CODE_FILE_ENCRYPTED = 24005;

    /** riskType 非法 */
    public static final int RISK_TYPE_ILLEGAL = 3;

    private int code;
    private int riskType;

    /**
     * Only code is taken from the argument. riskType keeps the int default 0 until setRiskType is
     * called.
     */
    public CloudDriveFileInfoResponse(int code) {
        this.code = code;
        this.riskType = riskType;
    }

    public int getCode() {
        return code;
    }

    public int getRiskType() {
        return riskType;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setRiskType(int riskType) {
        this.riskType = riskType;
    }

    @Override
    public String toString() {
        // For example, code 22001 with riskType 3 prints as CloudDriveFileInfoResponse{code=22001,
        // riskType=3}.
        return "CloudDriveFileInfoResponse{" +
                "code=" + code +
                ", riskType=" + riskType +
                '}';
    }
}
