package notify

import com.alrivik.ui.toast.ToastManager

/**
 * Tells the user that a file of a cloud decompress download failed on the server (its status 3),
 * so none of the batch is downloaded.
 */
class ConvertErrorTask : Runnable {

    override fun run() {
        ToastManager.getInstance().showToast("文件云解压失败", ToastManager.LENGTH_SHORT.toInt())
    }
}
