/*
 * Shows a full-width popup pinned to the bottom of the screen for choosing a save format, with the
 * format stored in EditorPreferences already selected. The popup's save callback passes the chosen
 * format and watermark flag to the caller's listener and then dismisses the dialog. Its close
 * callback only dismisses. The window is styled before the dialog is kept in the field and shown.
 */
package app.loading

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowInsetsControllerCompat
import com.brarelor.SaveFormatPopupView

/**
 * 저장 포맷 선택 다이얼로그 클래스
 */
class SaveFormatDialog(private val context: Context) {

    /**
     * Set by show to the dialog it builds; each later call overwrites it with a new instance.
     */
    private var dialog: Dialog? = null

    /**
     * 저장 포맷 선택 다이얼로그 표시
     */
    fun show(anchorView: View, onSaveClickListener: (String, Boolean) -> Unit) {
        val selectedFormat = EditorPreferences.getDefaultSaveFormat(context)
        
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        
        val contentView = SaveFormatPopupView(dialog.context)
        contentView.setSelectedFormat(selectedFormat)
        // The caller's listener runs before dismiss, so it receives the format and watermark
        // choice while the dialog is still open.
        contentView.setOnSaveClickListener { format, includeWatermark ->
            handleSave(onSaveClickListener, dialog, format, includeWatermark)
        }
        contentView.setOnCloseClickListener {
            handleClose(dialog)
        }
        
        dialog.setContentView(contentView)
        // A transparent background lets the popup view's own drawing show instead of the default
        // dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Full width and content height, together with bottom gravity, make the dialog sit as a
        // bottom panel.
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.window?.setGravity(Gravity.BOTTOM)
        this.dialog = dialog
        
        val window = dialog.window
        window?.let { w ->
            // 상태바 반투명 검정 처리 (약 30%)
            w.statusBarColor = Color.parseColor("#4D000000")
            
            // 상태바 아이콘 색상 처리 (볼트/배터리 등) - windowLightStatusBar 설정
            val windowInsetsController = WindowInsetsControllerCompat(w, w.decorView)
            windowInsetsController.isAppearanceLightStatusBars = false // 어두운 배경이므로 흰색 아이콘 (false = 밝은 아이콘)
        }
        
        // The window is shown only after its layout and status bar styling are set, so it appears
        // already configured.
        this.dialog?.show() // Dialog 표시 (생명주기 시작됨)
    }
    
    companion object {
        /**
         * 저장 버튼 클릭 처리
         */
        @JvmStatic
        private fun handleSave(
            onSaveClickListener: (String, Boolean) -> Unit,
            dialog: Dialog,
            format: String,
            includeWatermark: Boolean
        ) {
            onSaveClickListener(format, includeWatermark)
            dialog.dismiss()
        }
        
        /**
         * 닫기 버튼 클릭 처리
         */
        @JvmStatic
        private fun handleClose(dialog: Dialog) {
            dialog.dismiss()
        }
    }
}
