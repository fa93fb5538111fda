package paa

/**
 * A follow-up query shown under an answer that has no source item behind it: only the text the
 * user can tap to ask.
 */
class AudioBinderInterface(paaQuery: String) : PaaQueryBase(paaQuery)
