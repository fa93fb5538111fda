/*
 * Caches the signed-in user's avatar URL, decoration and badge in file-level fields, each paired
 * with a flag so that a cached null is told apart from nothing cached. updateUserInfo,
 * updateDecoration and updateBadge post a task through TrackerService that fills the cache and
 * notifies the matching observers, and clearCache resets it. The update* resolvers then pick the
 * value a view shows: for the current user, cached or account values win over the arguments. The
 * updater runs only when the result differs from the old value, while final, when given, always
 * receives it.
 */
@file:JvmName("SelfInfoProviderKt")

package com.norveza.platform.community.quark.utils

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import appcontext.AppContextHolder
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.CommunicationUserInfo
import com.norveza.platform.community.quark.post.bean.DecorationInfo
import com.norveza.platform.framework.api.AccountManagerApi
import logging.LogManager
import locator.BaseCallback
import observer.ObserverRegistry
import locator.ServiceLocator
import app.service.api.AdService
import app.service.api.TrackerService

/**
 * Each value is consulted only while its flag is true; the setters below leave pairing the two to
 * callers, as the posted update tasks do.
 */
private var cachedAvatarUrl : String? = null
private var avatarCached = false

private var cachedDecoration : DecorationInfo? = null

private var decorationCached = false

private var cachedBadge : CommunicationUserInfo.Badge? = null

private var badgeCached = false

const val defaultIntValue = 0

/**
 * Built once on first access. The AdService drawable is tried first, then the bundled resource; an
 * exception is logged and null becomes the lasting result, since a Lazy keeps whatever its
 * initializer returned.
 */
private val defaultAvatarLazy:Lazy<Drawable?> = lazy {
    try {
        val drawable = ServiceLocator.get(AdService::class.java).getDrawable("menu_personal_default_icon_logined.png")
        if (drawable != null) {
            drawable
        } else {
            ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.default_avatar)
        }
    }catch (e:Exception){
        LogManager.getLogger().error(Log.getStackTraceString(e))
        null
    }
}

fun setCachedAvatarUrl(url: String?) {
    cachedAvatarUrl = url
}

fun setAvatarCached(cached: Boolean) {
    avatarCached = cached
}

fun setCachedDecoration(decoration: DecorationInfo?) {
    cachedDecoration = decoration
}

fun setDecorationCached(cached: Boolean) {
    decorationCached = cached
}

fun setCachedBadge(badge: CommunicationUserInfo.Badge?) {
    cachedBadge = badge
}

fun setBadgeCached(cached: Boolean) {
    badgeCached = cached
}

fun bindViewWatcher(userId: String?, view: View) {
    // The bind_watcher tag guards against registering the same view twice. When the view shows
    // someone else it is unregistered, so a view rebound to another user stops reacting to the
    // signed-in user's updates.
    if (isCurrentUser(userId)) {
        if (view is BaseCallback && view.getTag(R.id.bind_watcher) != true) {
            view.setTag(R.id.bind_watcher, true)
            ObserverRegistry.register(view)
        }
    } else {
        unbindViewWatcher(view)
    }
}

fun unbindViewWatcher(view: View) {
    if (view is BaseCallback && view.getTag(R.id.bind_watcher) == true) {
        view.setTag(R.id.bind_watcher, false)
        ObserverRegistry.unregister(view)
    }
}

fun getDefaultAvatar(): Drawable? {
    return defaultAvatarLazy.value
}

/**
 * Any exception from the account lookup counts as not the current user. A null userId matches when
 * the account also reports a null id.
 */
fun isCurrentUser(userId: String?): Boolean {
    return try {
        userId == ServiceLocator.get(AccountManagerApi::class.java).getUserId()
    } catch (e: Exception) {
        LogManager.getLogger().error(Log.getStackTraceString(e))
        false
    }
}

fun updateUserInfo(userId: String?, avatarUrl: String?) {
    // The flag is set before the URL, and both before observers are notified, so resolvers run
    // from a listener already read the new value.
    ServiceLocator.get(TrackerService::class.java).post {
        setAvatarCached(true)
        setCachedAvatarUrl(avatarUrl)
        ObserverRegistry.get(AccountManagerApi.DownloadResultListener::class.java)
            .onDownloadSuccess(userId, avatarUrl)
    }
}

/**
 * Resets all three values and their flags regardless of userId, so the resolvers fall back to the
 * values passed to them.
 */
fun clearCache(userId: String?) {
    cachedAvatarUrl = null
    avatarCached = false
    cachedDecoration = null
    decorationCached = false
    cachedBadge = null
    badgeCached = false
}

fun updateDecoration(userId: String?, decorationInfo: DecorationInfo?) {
    ServiceLocator.get(TrackerService::class.java).post {
        setDecorationCached(true)
        setCachedDecoration(decorationInfo)
        ObserverRegistry.get(DecorationCallback::class.java)
            .applyDecoration(userId, decorationInfo)
    }
}

fun updateBadge(
    userId: String?,
    badgeId: String?,
    badgeUrl: String?,
    name: String?,
    level: Int = defaultIntValue
) {
    // Fields come straight from the arguments, with type fixed at 4 and level defaulting to 0.
    val badge = CommunicationUserInfo.Badge().also {
        it.type = 4
        it.badgeId = badgeId
        it.iconUrl = badgeUrl
        it.name = name
        it.level = level
    }
    ServiceLocator.get(TrackerService::class.java).post {
        setBadgeCached(true)
        setCachedBadge(badge)
        ObserverRegistry.get(BadgeCallback::class.java).setBadge(userId, badge)
    }
}

fun updateSessionToken(
    userId: String?,
    token: String?,
    oldToken: String?,
    updater: (String?) -> Unit,
    final: ((String?) -> Unit)? = null
) {
    // For the current user the token argument is ignored in favour of the account's session token.
    val newSessionToken = if (isCurrentUser(userId)) {
        ServiceLocator.get(AccountManagerApi::class.java).sessionToken
    } else {
        token
    }
    if (newSessionToken != oldToken)
        updater(newSessionToken)
    final?.invoke(newSessionToken)
}

fun updateAvatar(
    userId: String?,
    url: String?,
    oldUrl: String?,
    updater: (String?) -> Unit,
    final: ((String?) -> Unit)? = null
) {
    // The passed URL is used as is; the cached URL belongs to the avatar frame views.
    val userUrl = url
    // The updater is skipped when the URL equals the old one, but final still receives it.
    if (userUrl != oldUrl) {
        updater(userUrl)
    }
    final?.invoke(userUrl)
}

fun updateAvatarFrame(
    userId: String?,
    url: String?,
    decoration: DecorationInfo?,
    oldUrl: String?,
    updater: (String?) -> Unit,
    final: ((String?) -> Unit)?
) {
    // Worked case for the current user with avatarCached true and cachedAvatarUrl null: the empty
    // URL leads to the decoration, and with decorationCached true the frame comes from
    // cachedDecoration even if a decoration was passed. For other users a non-empty url wins,
    // otherwise the passed decoration's frame is used.
    val userUrl = if (isCurrentUser(userId)) {
        val cachedUrl = if (avatarCached) {
            cachedAvatarUrl
        } else {
            url
        }
        if (cachedUrl.isNullOrEmpty()) {
            // Fall back to the frame of the cached or given decoration
            val targetDecoration = if (decorationCached) {
                cachedDecoration
            } else {
                decoration
            }
            targetDecoration?.avatarFrameUrl
        } else {
            cachedUrl
        }
    } else if (url.isNullOrEmpty()) {
        decoration?.avatarFrameUrl
    } else {
        url
    }

    if (userUrl != oldUrl) {
        updater(userUrl)
    }

    final?.invoke(userUrl)
}

fun updateDecorationId(
    userId: String?,
    decoration: DecorationInfo?,
    oldDecoration: DecorationInfo?,
    updater: (DecorationInfo?) -> Unit,
    final: ((DecorationInfo?) -> Unit)?
) {
    val targetDecoration = if (isCurrentUser(userId) && decorationCached) {
        cachedDecoration
    } else {
        decoration
    }
    // Only ids are compared: a new object with the same decorationId skips the updater, and null
    // against a decoration whose id is null also counts as equal.
    if (targetDecoration?.decorationId != oldDecoration?.decorationId) {
        updater(targetDecoration)
    }
    final?.invoke(targetDecoration)
}

fun updateBadgeId(
    userId: String?,
    badge: CommunicationUserInfo.Badge?,
    oldBadge: CommunicationUserInfo.Badge?,
    updater: (CommunicationUserInfo.Badge?) -> Unit,
    final: ((CommunicationUserInfo.Badge?) -> Unit)?
) {
    // The cached badge replaces the passed one only for the current user and only after
    // updateBadge has set the flag; clearCache turns it off again.
    val targetBadge = if (isCurrentUser(userId) && badgeCached) {
        cachedBadge
    } else {
        badge
    }
    if (targetBadge?.badgeId != oldBadge?.badgeId) {
        updater(targetBadge)
    }
    final?.invoke(targetBadge)
}

fun updateNickname(
    userId: String?,
    name: String?,
    oldName: CharSequence?,
    updater: (String?) -> Unit,
    final: ((String?) -> Unit)?
) {
    // The current user's name comes from the account's accountId, not from name. Because oldName
    // is a CharSequence, a non-String value with the same text never compares equal, so the
    // updater runs.
    val targetName = if (isCurrentUser(userId)) {
        ServiceLocator.get(AccountManagerApi::class.java).accountId
    } else {
        name
    }
    if (targetName != oldName) {
        updater(targetName)
    }
    final?.invoke(targetName)
}

fun updatePostUrl(
    userId: String?,
    decoration: DecorationInfo?,
    oldUrl: String?,
    updater: (String?) -> Unit,
    final: ((String?) -> Unit)?
) {
    // For the current user with decorationCached true, the cached decoration's post URL is used
    // even when it is null and the passed decoration has one.
    val targetUrl = if (isCurrentUser(userId)) {
        if (decorationCached) {
            cachedDecoration?.postUrl
        } else {
            decoration?.postUrl
        }
    } else {
        decoration?.postUrl
    }
    if (targetUrl != oldUrl) {
        updater(targetUrl)
    }
    final?.invoke(targetUrl)
}

fun updateUserProfile(userId: String?, nickName: String?, portraitUrl: String?) {
    // Only forwards the values to UploadProgressListener observers on the posted task; none of the
    // cached fields change.
    ServiceLocator.get(TrackerService::class.java).post {
        ObserverRegistry.get(AccountManagerApi.UploadProgressListener::class.java).onUploadProgress(userId, nickName, portraitUrl)
    }
}
