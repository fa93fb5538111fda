package app.dalvirex

/** Run on the downloader's thread: takes down every download notification still shown. */
class AccountExitAction : Runnable {
    override fun run() {
        DownloadNotificationHelper.cancelAll()
    }
}
