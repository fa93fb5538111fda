package sender

/**
 * How one answer handed back by a local agent task ended: a card that went through, a failed one,
 * or one whose outcome is not known.
 */
enum class SendStatus {
    SendStatusSuccess,
    SendStatusFailure,
    SendStatusUnknown,
}
