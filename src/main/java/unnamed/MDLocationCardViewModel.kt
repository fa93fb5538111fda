/*
 * Backs a location card in a chat message. loadFromMessage parses the message JSON to decide
 * whether the card is an expired location card, and onShow starts one permission check. That check
 * either mirrors the current permission, asks the user when the message belongs to the current
 * session, or, with permission, fetches a location in a coroutine. When a location comes back it
 * asks the message to regenerate, and the fetch ends in ALREADY_PERMISSION either way. Every state
 * change goes through updatePermissionState, which stores the state and calls changeListener;
 * locationJob holds the single running fetch, which a new fetch or releaseLocation cancels.
 */
package unnamed

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import android.location.Location
import android.webkit.ValueCallback
import app.bridge2.LocationProvider
import app.bridge2.LocationProviderHolder
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.map.MapCardHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import scope.ScopeProvider

private suspend fun LocationProvider.getLocation(): Location? = fetchLocation()

private fun LocationProvider.isEnabled(): Boolean = hasLocationPermission()

/**
 * Adapts a Kotlin callback to the provider's ValueCallback; granted may be null, which
 * onPermissionResult treats as a refusal.
 */
private fun LocationProvider.requestPermission(callback: (Boolean?) -> Unit, referer: String) {
    checkLocationPermission(ValueCallback { granted -> callback(granted) }, referer)
}

/**
 * 地理位置卡片的 ViewModel
 * 主要负责绑定位置卡片的数据、解析过期状态以及管理权限请求
 */
class MDLocationCardViewModel(sourceSeq: String) : CardViewModel2(sourceSeq) {
    private var locationLoaded: Boolean = false
    private var _permissionState = PermissionState.NO_PERMISSION
    private var _cardType: CardType = CardType.PERMISSION_CARD
    private val locationProvider: LocationProvider = LocationProviderHolder.get()
    // The running location fetch, cancelled by releaseLocation().
    private var locationJob: Job? = null

    /** Told on every permission-state change (main thread); the holder redraws the card. */
    var changeListener: (() -> Unit)? = null

    private fun notifyChanged() {
        changeListener?.invoke()
    }


    enum class CardType {
        PERMISSION_CARD, LOCATION_CARD
    }

    enum class PermissionState {
        // 无定位权限状态，需要用户先授权
        NO_PERMISSION,
        // 权限更新中状态
        PERMISSION_UPDATING,
        // 已有定位权限状态
        ALREADY_PERMISSION
    }

    companion object {
        private fun applyPermissionState(
            clz: MDLocationCardViewModel,
            state: PermissionState
        ) {
            clz.updatePermissionState(state)
        }
        private fun onPermissionResult(
            model: MDLocationCardViewModel,
            granted: Boolean?,
        ) {
            // Only an explicit true starts the fetch; false and null both fall back to
            // NO_PERMISSION.
            if (granted == true) {
                model.updatePermissionState(PermissionState.PERMISSION_UPDATING)
                // Cancelling first keeps at most one fetch running, so two quick grants cannot
                // both regenerate the message.
                model.locationJob?.cancel()
                model.locationJob = ScopeProvider.getScope().launch {
                    val location = model.locationProvider.getLocation()
                    if (location != null) {
                        model.getBlockHandler()?.messageViewModel?.regenerate()
                    }
                    // Reached whether or not a location came back, so the card leaves
                    // PERMISSION_UPDATING even when the fetch yields null.
                    applyPermissionState(model, PermissionState.ALREADY_PERMISSION)
                }
            } else {
                model.updatePermissionState(PermissionState.NO_PERMISSION)
            }
        }
    }

    private fun updatePermissionState(state: PermissionState) {
        _permissionState = state
        // An exception thrown by the listener is dropped, so the new state is kept and the caller
        // carries on.
        try {
            notifyChanged()
        } catch (e: Exception) {
        }
    }


    fun checkLocationPermission() {
        val h = getBlockHandler() ?: return
        // (the answer can be asked again only in the session the chat shows now)
        val hasAssociatedService = h.messageViewModel.isCurrentSession()
        val hasLocationPermission = locationProvider.isEnabled()

        // Outside the current session no dialog is shown; the card just mirrors whatever
        // permission the app has now.
        if (!hasAssociatedService) {
            if (hasLocationPermission) {
                updatePermissionState(PermissionState.ALREADY_PERMISSION)
            } else {
                updatePermissionState(PermissionState.NO_PERMISSION)
            }
        } else if (!hasLocationPermission) {
            locationProvider.requestPermission({ granted ->
                onPermissionResult(this, granted)
            }, "LocationCard")
        } else {
            updatePermissionState(PermissionState.PERMISSION_UPDATING)
            locationJob?.cancel()
            locationJob = ScopeProvider.getScope().launch {
                val location = locationProvider.getLocation()
                if (location != null) {
                    getBlockHandler()?.messageViewModel?.regenerate()
                }
                applyPermissionState(this@MDLocationCardViewModel, PermissionState.ALREADY_PERMISSION)
            }
        }
    }


    fun refreshPermissionState() {
        val hasPermission = locationProvider.isEnabled()
        if (hasPermission) {
            updatePermissionState(PermissionState.ALREADY_PERMISSION)
        } else {
            updatePermissionState(PermissionState.NO_PERMISSION)
        }
    }
    fun getCardType(): CardType = _cardType

    fun getPermissionState(): PermissionState {
        return _permissionState
    }

    fun releaseLocation() {
        locationJob?.cancel()
        locationJob = null
    }

    override fun loadFromMessage(messageMultiLoad: MessageMultiLoad): Boolean {
        MapCardHelper.prepare()
        val data: MDLocationCardData? = try {
            JSON.parseObject(messageMultiLoad.content, MDLocationCardData::class.java)
        } catch (e: Throwable) {
            null
        }
        // Only the string "true" switches to the location card. Unparsable content, a null result
        // or any other value keeps PERMISSION_CARD, nothing here switches back, and the method
        // returns true in every case.
        if (data != null && "true" == data.location_expired) {
            _cardType = CardType.LOCATION_CARD
            setInteractive(false)
        }

        setLoadComplete(true)
        setShowLoading(false)
        return true
    }

    // Called by the holder each time it binds the card.
    fun onShow() {
        // The flag is set whichever way checkLocationPermission ended, including its early return
        // when no block handler is attached, so later binds never call it again.
        if (!locationLoaded) {
            checkLocationPermission()
            locationLoaded = true
        }
    }

}
