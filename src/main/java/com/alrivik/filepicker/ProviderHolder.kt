/*
 * Holds one shared provider, set from outside, and passes on its selected data, or null while no
 * provider is set.
 */
package com.alrivik.filepicker

import com.alrivik.feature.filepicker.AudioBinderInterface
import com.alrivik.filepicker.model.IAlbumFileLoader

object ProviderHolder {

    private var provider: AudioBinderInterface? = null

    /**
     * Each call replaces any earlier provider.
     */
    fun setProvider(provider: AudioBinderInterface) {
        this.provider = provider
    }

    val selectedData: IAlbumFileLoader?
        get() {
            return if (provider == null) null else provider!!.getSelectedData()
        }
}
