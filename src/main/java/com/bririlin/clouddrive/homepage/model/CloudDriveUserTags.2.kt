package com.bririlin.clouddrive.homepage.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * Gson reads the snake_case names in SerializedName, but kotlinx.serialization ignores that
 * annotation and uses the property names. Every field has a default, so absent keys yield "" or 0.
 */
@Serializable
data class CloudDriveUserTags(
        @SerializedName("member_status") val memberStatus: String = "",
        @SerializedName("member_type") val memberType: String = "",
        @SerializedName("backup_status") private val backupStatus: String = "",
        @SerializedName("capacity") val capacity: Long = 0,
        @SerializedName("backup_doc") private val backupDoc: Int = 0,
        @SerializedName("backup_dir") private val backupDir: Int = 0,
        @SerializedName("backup_desktop") private val backupDesktop: Int = 0,
        @SerializedName("backup_dl") private val backupDl: Int = 0,
        @SerializedName("backup_qq") private val backupQq: Int = 0,
        @SerializedName("backup_office") private val backupOffice: Int = 0,
        @SerializedName("backup_wx") private val backupWx: Int = 0,
        @SerializedName("crowd_id") val crowdId: String = "",
        @SerializedName("zvip_to_expire") val zvipToExpire: String = "",
        @SerializedName("svip_to_expire") val sVipToExpire: String = "",
        @SerializedName("vip_to_expire") val vipToExpire: String = ""
)
