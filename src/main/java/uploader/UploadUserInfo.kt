package uploader

/** The account that a relay upload is made for: its user id, login token and service ticket. */
data class UploadUserInfo(
    val uid: String?,
    val token: String,
    val serviceTicket: String?
)
