package modeconfig

import android.content.Context
import appcontext.AppContextHolder

/**
 * The AI mode of the search box: whether the mode is offered (a CMS switch) and which model
 * the user picked last in it, kept in the app's preferences so the pick survives a restart.
 * The values for which the tree names no remote key stay at their defaults.
 */
object IModeConfig {
    private const val PREFS_NAME = "search_ai_mode"
    private const val KEY_SELECTED_MODEL = "selected_model_id"

    @JvmStatic
    fun isAvailable(): Boolean = false

    /** The id of the model last picked in AI mode, or null when none was picked. */
    @JvmStatic
    fun getSelectedModelId(): String? {
        val context = AppContextHolder.getContext() ?: return null
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_SELECTED_MODEL, null)
    }

    @JvmStatic
    fun setSelectedModelId(modelId: String?) {
        val context = AppContextHolder.getContext() ?: return
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_SELECTED_MODEL, modelId).apply()
    }
}
