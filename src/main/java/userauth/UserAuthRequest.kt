package userauth

/**
 * A request for the user's auth identity on the cloud drive, made at [requestTime] (milliseconds
 * since the epoch), so that the manager can drop answers to older requests.
 */
class UserAuthRequest(val requestTime: Long = System.currentTimeMillis())
