package com.uc.mirror.monitor

/** The kinds of cast failure the failure monitor reports; errorCode is the code the stats carry. */
enum class CastFailureType(val errorCode: Int) {
    VideoCastError_NoDevice(1),
    VideoCastError_TVNoResponse(2),
    VideoCastError_CastExit(3),
    VideoCastError_Unknow(99)
}
