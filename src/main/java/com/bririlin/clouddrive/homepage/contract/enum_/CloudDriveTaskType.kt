/*
 * Defines two task kinds, each pairing display text with an id matching its constant name.
 */
package com.bririlin.clouddrive.homepage.contract.enum_

enum class CloudDriveTaskType(var text: String?, var id: String?) {

    CONVERT("转换任务在这里", "CONVERT"),
    DECOMPRESS("解压任务在这里", "DECOMPRESS")
}
