package app.loading

import android.content.Context

/**
 * 에디터 설정 저장을 위한 SharedPreferences 관리 클래스
 */
object EditorPreferences {

    /**
     * 기본 저장 포맷 조회
     */
    fun getDefaultSaveFormat(context: Context): String {
        // Every accessor here must use the same file name and keys, or reads will miss the writes.
        return context.getSharedPreferences("AppPreferences", android.content.Context.MODE_PRIVATE)
            .getString("default_save_format", "JPG") ?: "JPG"
    }
    
    /**
     * 기본 저장 포맷 설정
     */
    fun setDefaultSaveFormat(context: Context, format: String) {
        // apply() writes to disk asynchronously, but the in-memory value is visible to the next
        // get right away.
        context.getSharedPreferences("AppPreferences", android.content.Context.MODE_PRIVATE)
            .edit()
            .putString("default_save_format", format)
            .apply()
    }

    /**
     * 드로우 가이드 표시 완료 여부 조회
     */
    fun hasSeenDrawGuide(context: Context): Boolean {
        // Stays false until setSeenDrawGuide stores true.
        return context.getSharedPreferences("AppPreferences", android.content.Context.MODE_PRIVATE)
            .getBoolean("ai_editor_doodle_draw_did_user_guide", false)
    }

    /**
     * 드로우 가이드 표시 완료 상태 설정
     */
    fun setSeenDrawGuide(context: Context, seen: Boolean) {
        context.getSharedPreferences("AppPreferences", android.content.Context.MODE_PRIVATE)
            .edit()
            .putBoolean("ai_editor_doodle_draw_did_user_guide", seen)
            .apply()
    }
}
