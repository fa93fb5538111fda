package com.alrivik.feature.torravel

import appcontext.AppContextHolder
import com.uc.quark.filedownloader.model.Priority
import com.ucweb.common.util.SystemUtil
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Loader of the dynamic native libraries (so) that are not shipped in the package.
 *
 * Each library lives under files/torravel/<name>/ in one folder per build: the 32-bit build
 * (armeabi-v7a) in <name>_<md5 32>, the 64-bit build (arm64-v8a) in <name>_<md5 64>. A library is
 * ready when every so file of the build for this process is there. Nothing is fetched at run time:
 * a library that is not installed fails to load and its callback gets onLoadFail.
 */
open class TorraVelLoader {

    companion object {
        private const val ROOT_DIR = "torravel"

        private val shared: TorraVelLoader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TorraVelLoader()
        }

        /** The shared loader. */
        @JvmStatic
        fun getInstance(): TorraVelLoader = shared

        /** The shared loader, for callers that hand it out through a factory. */
        @JvmStatic
        fun create(): TorraVelLoader = shared
    }

    /** The result of a load; called once per request. */
    interface LoadCallback {
        fun onLoadSuccess()

        fun onLoadFail(errorCode: String?)
    }

    /** Listener of a load, told of success or failure. */
    interface LoadListener {
        fun onLoadSuccess()

        fun onLoadFail(errorMsg: String?)
    }

    /** A library whose loading is driven by its owner. */
    interface LibLoader {
        fun isLibReady(): Boolean

        fun loadLib(callback: LoadCallback?)
    }

    /**
     * One dynamic library: its name, size, md5 and download url for the 32-bit and the 64-bit
     * build, and the so files of each build (the 64-bit list falls back to the 32-bit one).
     */
    open class LibInfo(
        val name: String,
        val size: Long,
        val md5: String,
        val url: String,
        val size64: Long,
        val md5For64: String,
        val url64: String,
        val soNames: List<String>?,
        val soNames64: List<String>?
    ) {
        /** Folder name of the 32-bit build. */
        fun getLibName(): String = name + "_" + md5

        /** Folder name of the 64-bit build. */
        fun get64BitLibName(): String = name + "_" + md5For64

        /** Folder name of the build of the device's preferred ABI (the 64-bit one). */
        fun getPrimaryName(): String = get64BitLibName()

        /** Folder name of the build of the fallback ABI (the 32-bit one). */
        fun getFallbackName(): String = getLibName()

        /** Folder name of the build this process runs. */
        fun getCurrentLibName(): String = if (SystemUtil.is64Bit()) get64BitLibName() else getLibName()

        /** The so files of the build this process runs. */
        fun getCurrentSoNames(): List<String> {
            val names = if (SystemUtil.is64Bit()) soNames64 ?: soNames else soNames
            return names ?: emptyList()
        }

        override fun toString(): String = "LibInfo(name=$name, lib=${getCurrentLibName()}, so=${getCurrentSoNames()})"
    }

    /** A library described the same way as [LibInfo]. */
    open class LibraryInfo(
        name: String, size: Long, md5: String, url: String,
        size64: Long, md5For64: String, url64: String,
        soNames: List<String>?, soNames64: List<String>?
    ) : LibInfo(name, size, md5, url, size64, md5For64, url64, soNames, soNames64)

    /** A library described the same way as [LibInfo]. */
    open class LibConfig(
        name: String, size: Long, md5: String, url: String,
        size64: Long, md5For64: String, url64: String,
        soNames: List<String>?, soNames64: List<String>?
    ) : LibInfo(name, size, md5, url, size64, md5For64, url64, soNames, soNames64)

    /** Names of the libraries already loaded into this process. */
    private val loaded: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The folder that holds all builds of the library. */
    fun getLibDirPath(libInfo: LibInfo): String {
        val context = AppContextHolder.getContext()
        return File(File(context.filesDir, ROOT_DIR), libInfo.name).absolutePath
    }

    /** The folder that holds the so files of the build this process runs. */
    fun getLibDir(libInfo: LibInfo): String =
        File(getLibDirPath(libInfo), libInfo.getCurrentLibName()).absolutePath

    /** True when every so file of the build for this process is installed. */
    fun isLibReady(libInfo: LibInfo): Boolean {
        val names = libInfo.getCurrentSoNames()
        if (names.isEmpty()) {
            return false
        }
        val dir = File(getLibDir(libInfo))
        return names.all { File(dir, it).isFile }
    }

    /** True once the library has been loaded into this process. */
    fun isLibLoaded(libInfo: LibInfo): Boolean = loaded.contains(libInfo.getCurrentLibName())

    /**
     * Loads the so files of the library into the process and reports to the callback. A library
     * that is not installed, or fails to link, is reported with onLoadFail.
     */
    fun loadLib(libInfo: LibInfo, callback: LoadCallback?) {
        val key = libInfo.getCurrentLibName()
        if (loaded.contains(key)) {
            callback?.onLoadSuccess()
            return
        }
        if (!isLibReady(libInfo)) {
            callback?.onLoadFail("lib not installed: " + libInfo.name)
            return
        }
        val dir = File(getLibDir(libInfo))
        try {
            synchronized(this) {
                if (!loaded.contains(key)) {
                    for (soName in libInfo.getCurrentSoNames()) {
                        System.load(File(dir, soName).absolutePath)
                    }
                    loaded.add(key)
                }
            }
        } catch (e: Throwable) {
            callback?.onLoadFail("load fail: " + e.message)
            return
        }
        callback?.onLoadSuccess()
    }

    /** Same as [loadLib]; the priority only ordered downloads, which this loader does not make. */
    fun loadLibrary(libInfo: LibInfo, callback: LoadCallback?, priority: Priority?) {
        loadLib(libInfo, callback)
    }

    /** Same as [loadLib]. */
    fun load(libInfo: LibInfo, callback: LoadCallback?) {
        loadLib(libInfo, callback)
    }
}
