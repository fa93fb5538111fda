package composemonitor

import android.view.View
import com.bririlin.monitor.compose.ComposeProvider
import com.bririlin.monitor.spm.SpmDynamicProcessor

/**
 * Gives a view built in code the spm description a class gets from
 * [com.bririlin.monitor.compose.ComposeProxy]: [build] registers it with [SpmDynamicProcessor]
 * (its spm name, role, page, spm root, biz URI, and how clicks, children and exposure are
 * watched) and hands the view back.
 */
class ViewBuilder private constructor(
    private val view: View,
    private val spmName: String,
    private val type: ComposeProvider,
    private val page: String,
    private val spmRoot: String,
    private val bizURI: String,
    private val visibleSupport: Boolean?,
    private val monitorClick: Boolean,
    private val monitorChildren: Boolean,
    private val clickSessionLifecycleTime: Long,
    private val disableExpo: Boolean,
) {

    /** Registers the view's spm description and returns the view. */
    fun build(): View {
        SpmDynamicProcessor.registerSpmConfig(
            view, spmName, type, page, spmRoot, bizURI,
            visibleSupport ?: false,
            monitorClick,
            clickSessionLifecycleTime,
            disableExpo,
            monitorChildren,
        )
        return view
    }

    /** [build], with the view as its own type. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> get(): T = build() as T

    companion object {

        /**
         * A builder for [view] under [spmName]: [monitorClick] watches its clicks as a click
         * session lasting [clickSessionLifecycleTime] ms, [monitorChildren] lets it stand in for
         * its children as a container, [disableExpo] reports no exposure.
         */
        @JvmStatic
        @JvmOverloads
        fun create(
            view: View,
            spmName: String,
            type: ComposeProvider = ComposeProvider.CONSUMER,
            page: String = "",
            spmRoot: String = "",
            bizURI: String = "",
            visibleSupport: Boolean? = null,
            monitorClick: Boolean = false,
            monitorChildren: Boolean = false,
            clickSessionLifecycleTime: Long = 1000L,
            disableExpo: Boolean = false,
        ): ViewBuilder = ViewBuilder(
            view, spmName, type, page, spmRoot, bizURI, visibleSupport,
            monitorClick, monitorChildren, clickSessionLifecycleTime, disableExpo,
        )

        /** [create] with the given role and the defaults. */
        @JvmStatic
        fun bind(view: View, spmName: String, type: ComposeProvider): ViewBuilder = create(view, spmName, type)

        /** [create] for a consumer view with the defaults. */
        @JvmStatic
        fun named(view: View, spmName: String): ViewBuilder = create(view, spmName)

        /** [create] for a consumer view with the defaults; a missing name registers as "". */
        @JvmStatic
        fun of(view: View, spmName: String?): ViewBuilder = create(view, spmName ?: "")
    }
}
