/*
 * Holds one SubtitleSettingInfo, loaded lazily from KeyValueStore, plus per-fid delay times kept
 * in a map and stored under a prefixed key. getSetting must run before any setter, because each
 * setter returns with no effect while setting is null. Setters change the shared object and write
 * it back as JSON. Delays are written separately, one key per fid.
 */
package subtitle

import com.alibaba.fastjson.JSON
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import hg.JsonProvider
import kotlinx.serialization.decodeFromString
import fv2.KeyValueStore
import videoconfig.DelaySupport

class SubtitleSettings {
    /**
     * Null until getSetting or resetSetting sets it. getSetting returns this same object each
     * time, so a caller holding it sees its delay change when another fid is requested.
     */
    private var setting: SubtitleSettingInfo? = null
    /**
     * Filled only by setDelayTime. getSetting checks it before falling back to the stored string.
     */
    private val delayTimes: MutableMap<String, Long> = mutableMapOf()
    private val settingKey = "KEY_VIDEO_SUBTITLE_SETTING_NEW"
    private val delayKeyPrefix = "KEY_VIDEO_SUBTITLE_SETTING_DELAY_TIME"

    companion object {
        val instance: SubtitleSettings by lazy { SubtitleSettings() }
    }

    fun createDefaultSetting(): SubtitleSettingInfo {
        var setting: SubtitleSettingInfo
        setting = SubtitleSettingInfo()
        setting.setTextSize(18)
        setting.setDelayTime(0)
        setting.setTextColor("#FFFFFF")
        setting.setSupportDelay(DelaySupport.isSupported())
        setting.setTextPosition(0.06f)
        setting.setTextAlpha(0.5f)
        return setting
    }

    fun getSetting(fid: String): SubtitleSettingInfo {
        //如果没有初始化，先初始化
        if (setting == null) {
            try {
                val settingJson = KeyValueStore.getString(
                    settingKey, null
                )
                // A missing key makes settingJson!! throw, and malformed JSON makes decoding
                // throw. Both are caught, so the default below is used.
                setting = JsonProvider.getJson()
                    .decodeFromString<SubtitleSettingInfo>(settingJson!!)
                setting!!.setSupportDelay(DelaySupport.isSupported()) //每次重新赋值判断
                //将旧的字号和位置值映射到当前可选的值
                if (setting!!.getTextSize() == 26) {
                    setting!!.setTextSize(20)
                } else if (setting!!.getTextSize() == 32) {
                    setting!!.setTextSize(24)
                }
                // Stored positions are snapped to the three allowed values. For example, 0.08
                // becomes 0.06, 0.95 becomes 0.92, and 0.3 becomes 0.5.
                if (setting!!.getTextPosition() != 0.06f
                    && setting!!.getTextPosition() != 0.5f
                    && setting!!.getTextPosition() != 0.92f
                ) {
                    if (setting!!.getTextPosition() < 0.1f) {
                        setting!!.setTextPosition(0.06f)
                    } else if (setting!!.getTextPosition() > 0.9f) {
                        setting!!.setTextPosition(0.92f)
                    } else {
                        setting!!.setTextPosition(0.5f)
                    }
                }
            } catch (e: Exception) {
            }
            if (setting == null) {
                setting = createDefaultSetting()
            }
        }
        //如果这个字幕设置过延时，那么就拿缓存里的数据，没有设置过(没有这个fid就默认为0)
        if (delayTimes.containsKey(fid)) {
            setting!!.setDelayTime(delayTimes[fid]!!)
        } else {
            // With nothing cached or stored, the default "0" gives a delay of 0. A stored value
            // must parse as a Long.
            val delayTime = KeyValueStore.getString(
                delayKeyPrefix + fid, "0"
            )
            setting!!.setDelayTime(delayTime!!.toLong())
        }
        return setting!!
    }

    /**
     * Restores defaults and deletes the stored setting JSON and this fid's delay. Delays stored
     * for other fids remain.
     */
    fun resetSetting(fid: String) {
        setting = createDefaultSetting()
        KeyValueStore.remove(settingKey)
        KeyValueStore.remove(delayKeyPrefix + fid)
        delayTimes.remove(fid)
    }

    /**
     * The delay is stored under its own key for each fid, apart from the setting JSON, while the
     * shared object also takes the new value.
     */
    fun setDelayTime(fid: String, delayTime: Long) {
        val nowSetting = setting ?: return
        nowSetting.setDelayTime(delayTime)
        KeyValueStore.putString(
            delayKeyPrefix + fid, delayTime.toString()
        )
        delayTimes[fid] = delayTime
    }

    fun setTextAlpha(textAlpha: Float) {
        val nowSetting = setting ?: return
        nowSetting.setTextAlpha(textAlpha)
        // The whole object is serialized with fastjson, while getSetting reads it back with the
        // kotlinx decoder from JsonProvider.
        val str = JSON.toJSONString(setting)
        KeyValueStore.putString(settingKey, str)
    }

    fun setTextColor(textColor: String) {
        val nowSetting = setting ?: return
        nowSetting.setTextColor(textColor)
        val str = JSON.toJSONString(setting)
        KeyValueStore.putString(settingKey, str)
    }

    fun setTextPosition(textPosition: Float) {
        val nowSetting = setting ?: return
        nowSetting.setTextPosition(textPosition)
        val str = JSON.toJSONString(setting)
        KeyValueStore.putString(settingKey, str)
    }

    fun setTextSize(textSize: Int) {
        val nowSetting = setting ?: return
        nowSetting.setTextSize(textSize)
        val str = JSON.toJSONString(setting)
        KeyValueStore.putString(settingKey, str)
    }

    fun setSubtitleEnabled(enabled: Boolean) {
        val nowSetting = setting ?: return
        nowSetting.enabled = enabled
        val str = JSON.toJSONString(setting)
        KeyValueStore.putString(settingKey, str)
    }
}
