/*
 * Shows a progress dialog, runs debugDeleteAllQa on the current session if one exists, then
 * dismisses the dialog.
 */
package com.alrivik.chat_native.contentview

import com.alrivik.chat_native.export.ProgressDialog

private suspend fun ChatContentVM.debugDeleteAllQa(progressDialog: ProgressDialog) {
                    progressDialog.show()
                    getSessionViewModel().sessionFlow.value?.debugDeleteAllQa()
                    progressDialog.dismiss()
                }
