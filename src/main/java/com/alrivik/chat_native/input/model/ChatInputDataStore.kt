/*
 * Keeps chat input preferences in one shared-preferences file. These are per-user text drafts, a
 * navigation status, the time of the last item click and a per-user voice-mode flag. Drafts also
 * pass through an in-memory map. getDraft fills it on the first read, and saveDraft and clearDraft
 * update it before writing, so later reads skip the preferences. Every write uses apply, so it
 * reaches disk asynchronously.
 */
package com.alrivik.chat_native.input.model

import app.account2.AccountServiceImpl
import android.content.Context
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils

object ChatInputDataStore {
    /**
     * A present key counts as cached even when its value is empty, so getDraft returns it without
     * reading preferences again.
     */
    private val draftCache = HashMap<String, String?>()

    @JvmStatic
    fun clearDraft(context: Context, draftType: String) {
        // The uid comes first and then the type, so uid "42" with type "group" gives the key
        // "42group".
        val key = AccountServiceImpl.uid + draftType
        draftCache.remove(key)
        val editor = SharedPreferencesUtils.getSharedPreferences(context, SP_NAME).edit()
        // Writes an empty string instead of removing the key, so a later getDraft returns "" just
        // as for a draft never saved.
        editor.putString(key, "")
        editor.apply()
    }

    @JvmStatic
    fun getNavigationStatus(context: Context): Int {
        val sp = SharedPreferencesUtils.getSharedPreferences(context, SP_NAME)
        // Returns -1 when no status has been saved yet.
        return sp.getInt(NAVIGATION_STATUS, -1)
    }

    fun isItemClickExpired(context: Context): Boolean {
        val sp = SharedPreferencesUtils.getSharedPreferences(context, SP_NAME)
        val clickTime = sp.getLong(LAST_CLICK_ITEM_TIME, 0)
        // A stored 0 means never clicked, which counts as expired. Otherwise the click expires
        // once more than 604,800,000 ms (seven days) have passed since updateLastClickTime.
        return if (clickTime == 0L) {
            true
        } else {
            System.currentTimeMillis() - clickTime > (1000 * 60 * 60 * 24 * 7)
        }
    }

    fun isVoiceMode(context: Context): Boolean {
        // This key puts the prefix before the uid, the reverse of the draft keys.
        val key = LAST_VOICE_MODE_INPUT + AccountServiceImpl.uid
        val sp = SharedPreferencesUtils.getSharedPreferences(context, SP_NAME)
        // 1 means voice mode and 2 means not. 2 is also the default, so a user with no saved value
        // starts outside voice mode.
        val mode = sp.getInt(key, 2)
        return mode == 1
    }

    @JvmStatic
    fun getDraft(context: Context, draftType: String): String? {
        val key = AccountServiceImpl.uid + draftType
        if (draftCache.containsKey(key)) return draftCache[key]
        val sp = SharedPreferencesUtils.getSharedPreferences(context, SP_NAME)
        val draft = sp.getString(key, "")
        draftCache[key] = draft
        return draft
    }

    @JvmStatic
    fun saveDraft(context: Context, draftType: String, content: String) {
        val key = AccountServiceImpl.uid + draftType
        // The cache is updated first, so getDraft sees the new content even before apply reaches
        // disk.
        draftCache[key] = content
        val editor = SharedPreferencesUtils.getSharedPreferences(context, SP_NAME).edit()
        editor.putString(key, content)
        editor.apply()
    }

    fun updateLastClickTime(context: Context) {
        val sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context, SP_NAME)
        val editor = sharedPreferences.edit()
        editor.putLong(LAST_CLICK_ITEM_TIME, System.currentTimeMillis())
        editor.apply()
    }

    fun setVoiceMode(context: Context, mode: Boolean) {
        val key = LAST_VOICE_MODE_INPUT + AccountServiceImpl.uid
        val voiceMode = if (mode) 1 else 2
        val editor = SharedPreferencesUtils.getSharedPreferences(context, SP_NAME).edit()
        editor.putInt(key, voiceMode)
        editor.apply()
    }

    @JvmStatic
    fun saveNavigationStatus(context: Context, status: Int) {
        val sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context, SP_NAME)
        val editor = sharedPreferences.edit()
        editor.putInt(NAVIGATION_STATUS, status)
        editor.apply()
    }

    private const val SP_NAME = "ChatInputData"

    private const val NAVIGATION_STATUS = "navigation_status"
    private const val LAST_CLICK_ITEM_TIME = "last_click_item_time"
    private const val LAST_VOICE_MODE_INPUT = "last_voice_mode_input_"
}
