/*
 * Cancels the given job when the loading indicator reports a cancel or a timeout; a timeout also
 * shows a short retry toast.
 */
package com.alrivik.chat_native.share

import android.widget.Toast
import com.alrivik.chat_native.loading.LoadingListener
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.Job

internal class LoadingCallback(private val job: Job) : LoadingListener
{
    override fun onCancel()
    {
        job.cancel()
    }

    override fun onTimeout()
    {
        job.cancel()
        ToastManager.getInstance().showToast("请求超时，请重试", Toast.LENGTH_SHORT)
    }

}
