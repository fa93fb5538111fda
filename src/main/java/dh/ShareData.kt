package dh

import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.share.ShareExpiredType
import sharemodel.ShareStatInfo
import java.util.UUID

/**
 * One cloud drive share as it is started and reported: the items shared, whether it is a mutual
 * (two-way transfer) share, and how long its link stays valid (null when not chosen). [kind] tells
 * what is shared (files, a picture, an album, a moment, a link), [statInfo] where the share was
 * started, [extras] the values the share carries (thumbnail, title, total, localCachePath …), and
 * [source], when set, the item and count shown instead of [items].
 */
class ShareData<T : Shareable>(
    val shareables: List<T>,
    val isMutual: Boolean = false,
    var expiredType: ShareExpiredType? = null,
    var statInfo: ShareStatInfo? = null,
    val extras: Map<String, String> = emptyMap(),
    val kind: Kind = Kind.FILE,
    val publicShare: Boolean = false,
    private val source: Source<T>? = null,
) {
    constructor(
        shareItems: List<T>,
        statInfo: ShareStatInfo?,
        expiredType: ShareExpiredType? = null,
    ) : this(shareables = shareItems, expiredType = expiredType, statInfo = statInfo)

    /**
     * The form the cloud share helper builds: [fileList] shared from [fromWhere], or, when
     * [isExternal], content from outside the drive (an [url] makes it a link share). fromWhere, url
     * and is_external travel in [extras].
     */
    constructor(
        fileList: List<T>,
        isExternal: Boolean = false,
        url: String? = null,
        fromWhere: String? = null,
        statInfo: ShareStatInfo? = null,
        expiredType: ShareExpiredType? = null,
    ) : this(
        shareables = fileList,
        expiredType = expiredType,
        statInfo = statInfo,
        extras = buildMap {
            if (!fromWhere.isNullOrEmpty()) put("from_where", fromWhere)
            if (!url.isNullOrEmpty()) put("url", url)
            if (isExternal) put("is_external", "1")
        },
        kind = if (!url.isNullOrEmpty()) Kind.LINK else Kind.FILE,
    )

    /** What a share holds. */
    enum class Kind { FILE, PICTURE, ALBUM, MOMENT, LINK }

    /**
     * Where the shared items come from when they are not all in [items], e.g. a selection: the
     * item shown for it and how many items it holds.
     */
    class Source<T : Shareable>(private val item: T?, private val count: Int) {
        fun isSet(): Boolean = item != null && count > 0
        fun getItem(): T? = item
        fun getCount(): Int = count
    }

    /** The items shared. */
    val items: List<T> get() = shareables

    /** Key that ties together the trace records of this one share. */
    private val traceKey: String = UUID.randomUUID().toString()

    fun isPicture(): Boolean = kind == Kind.PICTURE
    fun isAlbum(): Boolean = kind == Kind.ALBUM
    fun isMoment(): Boolean = kind == Kind.MOMENT
    fun isLink(): Boolean = kind == Kind.LINK
    fun isPublicShare(): Boolean = publicShare
    fun getSource(): Source<T>? = source
    fun getTraceKey(): String = traceKey
}
