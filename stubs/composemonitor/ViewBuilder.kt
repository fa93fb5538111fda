package composemonitor

import android.view.View
import com.bririlin.monitor.compose.ComposeProvider

/**
 * Stand-in for the spm view monitor's builder (the maker's compose-monitor SDK, not in any
 * registry): it would name a view in the spm tree and watch its clicks and exposure; the stand-in
 * watches nothing and hands the same view back.
 */
class ViewBuilder private constructor(private val view: View) {

    fun build(): View = view

    /** [build], typed for the caller. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> get(): T = view as T

    companion object {
        /** A view with its spm name and how it would be watched. */
        @JvmStatic
        @JvmOverloads
        fun create(
            view: View,
            spmName: String,
            type: ComposeProvider = ComposeProvider.CONSUMER,
            page: String = "",
            spmRoot: String = "",
            bizUri: String = "",
            args: Map<String, String>? = null,
            monitorClick: Boolean = false,
            monitorChildren: Boolean = false,
            exposureDuration: Long = 0L,
            disableExpo: Boolean = false,
        ): ViewBuilder = ViewBuilder(view)

        /** A view bound under spmName in the given role. */
        @JvmStatic
        fun bind(view: View, spmName: String, type: ComposeProvider): ViewBuilder = ViewBuilder(view)

        /** A view bound under spmName as a consumer. */
        @JvmStatic
        fun of(view: View, spmName: String): ViewBuilder = ViewBuilder(view)
    }
}
