package subtitle

/**
 * The host's part of the old (pre-KMP) subtitle path, registered with the ServiceLocator at
 * start-up; it is kept only until the KMP subtitles have fully replaced it.
 */
@Deprecated(message = "字幕kmp全量后废弃")
interface DeprecatedSubtitle
