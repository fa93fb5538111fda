package uihandler

import android.os.Handler
import android.os.Looper

/**
 * A view's own handler on the main thread, so it can drop all of its pending work at once
 * (removeCallbacksAndMessages(null)) without touching other posters.
 */
class MainHandler : Handler(Looper.getMainLooper())
