/*
 * Keeps SPM statistics configuration for individual views and turns it into RouteNode data that is
 * attached to views and used to trigger exposure events. Configurations come from
 * registerSpmConfig at runtime or from a ComposeProxy annotation on the view class, and
 * getSpmConfig resolves them with runtime entries first. createSpmData builds each view's data
 * from its config and the nearest ancestor's tagged data, so its result depends on what ancestors
 * carry at that moment; the tree walks visit a parent before its children. Provider views have
 * their data applied when BackupStatHelper reports them ready, and cached otherwise. All
 * collections key views weakly, so entries go away once a view is collected.
 */
package com.bririlin.monitor.spm

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.bririlin.browser.R
import com.bririlin.monitor.compose.ComposeProvider
import com.bririlin.monitor.compose.ComposeProxy
import com.bririlin.monitor.spm.utils.BizUriAggregator
import spmcore.AttachmentComponent
import spmcore.BackClickListener
import spmcore.BackupStatHelper
import spmcore.CancelDialogListener
import spmcore.ClickThrottle
import spmcore.RouteNode
import spmcore.ToolPanelNavigator
import java.util.Collections
import java.util.WeakHashMap

/**
 * 动态视图 SPM 处理器
 * 负责处理通过代码动态调用 registerSpmConfig 注册的参数
 */
object SpmDynamicProcessor {
    /**
     * Views that have gone through at least one processTree pass with a config.
     */
    private val exposedViews: MutableSet<View> = Collections.newSetFromMap(WeakHashMap())
    /**
     * Provider views passed to trackComposeView.
     */
    private val composeViews: MutableSet<View> = Collections.newSetFromMap(WeakHashMap())
    /**
     * Configs registered from code; the synchronized wrapper makes single get, put and remove
     * calls atomic, though iterating it would still need external locking.
     */
    private val runtimeSpmConfigs = Collections.synchronizedMap(WeakHashMap<View?, BackClickListener?>())
    /**
     * Configs built from ComposeProxy annotations, filled lazily by getSpmConfig.
     */
    private val annotationSpmConfigs = Collections.synchronizedMap(WeakHashMap<View?, BackClickListener?>())
    /**
     * Holds at most one attach-state listener per view, so repeated trackComposeView calls do not
     * stack listeners; this map is not synchronized and only trackComposeView touches it.
     */
    private val attachListeners = WeakHashMap<View, View.OnAttachStateChangeListener>()
    /**
     * Builds the structure part of each RouteNode in createSpmData.
     */
    private val structureResolver = ClickThrottle()

    private val handler: Handler

    init {
        // 创建一个独立的HandlerThread，优先级稍低于主线程
        val handlerThread =
            HandlerThread("SpmProcessor", Process.THREAD_PRIORITY_BACKGROUND)
        // start() must run before getLooper(), which hands back a looper only once the thread is
        // running; nothing here ever quits the thread.
        handlerThread.start()
        handler = Handler(handlerThread.getLooper())
    }

    /**
     * An exception ends the whole walk for that tree, so views after the failing one are left
     * unprocessed in that pass.
     */
    private fun safeProcess(view: View) {
        try {
            processTree(view)
        } catch (e: Exception) {
        }
    }

    /**
     * 重新处理视图树，用于局部刷新
     * 优化：智能检测ComposeProvider，如果子树中没有Compose相关的View，则跳过处理
     */
    fun refreshView(view: View) {
        // One full-subtree check skips all clearing and recomputing for trees with no provider; it
        // also caches annotation configs as a side effect of getSpmConfig.
        if (!hasComposeProvider(view)) {
            return
        }

        // Stale provider data anywhere in the subtree is dropped before the root and its
        // descendants are recomputed.
        clearComposeTree(view)

        val config = getSpmConfig(view)
        if (config != null && config.type == ComposeProvider.PROVIDER) {
            val data = createSpmData(view, config)


            if (BackupStatHelper.isComposeReady(view)) {
                BackupStatHelper.applyData(view, data)
            } else {
                BackupStatHelper.cacheData(view, data)
            }
        }

        // Only the root's own data is handled above; processChildren covers the descendants
        // without clearing them again.
        processChildren(view)
    }

    fun unbindView(view: View) {
        if (!hasComposeProvider(view)) {
            return
        }

        clearComposeTree(view)
        // Data is cleared for every provider in the subtree before the root view itself is
        // unbound.
        BackupStatHelper.unbind(view)
    }

    @JvmStatic
    @JvmOverloads
    fun registerSpmConfig(
        view: View,
        spmName: String,
        type: ComposeProvider,
        page: String = "",
        spmRoot: String = "",
        bizURI: String = "",
        visibleSupport: Boolean = false,
        clickSession: Boolean = false,
        clickSessionLifecycleTime: Long = 1000L,
        disableExpo: Boolean = false,
        enhanceContainerIfNeed: Boolean = false
    ) {
        // A new registration for the same view replaces the earlier one. Because getSpmConfig
        // checks runtime entries first, it also overrides any ComposeProxy annotation on the view
        // class.
        val config = BackClickListener(spmName, type, page, spmRoot, bizURI, visibleSupport, clickSession, clickSessionLifecycleTime, disableExpo, enhanceContainerIfNeed)
        runtimeSpmConfigs.put(view, config)

        // 调试日志：记录配置信息
        config.toString()

        // 如果是ComposeProvider，尝试绑定统计数据
        if (type == ComposeProvider.PROVIDER) {
            // Providers get their data bound at once, computed from whatever their ancestors carry
            // now, without waiting for the posted pass.
            val data = createSpmData(view, config)
            CancelDialogListener.bindSpmData(view, data)
        }

        // 如果已经attach到Window，立即处理
        if (view.parent != null) {
            // A non-null parent is taken as the sign that the view is in a tree. A view registered
            // before it has a parent is processed only when postProcess or refreshView is called
            // for it or for an ancestor.
            postProcess(view)
        }
    }

    private fun createSpmData(view: View, config: BackClickListener): RouteNode {
        config.toString()

        // Walks up from the direct parent and stops at the first ancestor with data; at each level
        // spm_data_tag is checked before spm_inherited_data_tag. A parent that is not a View ends
        // the walk with no parent data.
        var parentData: RouteNode? = null
        var p = view.parent
        while (p != null && p is View) {
            val pv = p
            val pd = pv.getTag(R.id.spm_data_tag)
            if (pd is RouteNode) {
                parentData = pd
                parentData.spm.toString()
                break
            }
            val pid = pv.getTag(R.id.spm_inherited_data_tag)
            if (pid is RouteNode) {
                parentData = pid
                parentData.spm.toString()
                break
            }
            p = pv.parent
        }


        parentData?.spm.toString()

        val spmName = config.spmName

        // Providers take spmRoot from their own config, then from the ComposeProxy annotation on
        // the view class, else empty; other types take the nearest ancestor structure's spmRoot,
        // else empty.
        var spmRoot = ""
        if (config.type == ComposeProvider.PROVIDER) {
            spmRoot = config.spmRoot
            if (spmRoot.isEmpty()) {
                val composeProxy = view.javaClass.getAnnotation(ComposeProxy::class.java)
                if (composeProxy != null) {
                    spmRoot = composeProxy.spmRoot
                    if (spmRoot == null) spmRoot = ""
                }
            }
        } else {
            if (parentData != null) {
                val structure = parentData.structure
                if (structure != null) {
                    val pr = structure.spmRoot
                    if (pr != null) {
                        spmRoot = pr
                    }
                }
            }
        }
        // Providers use their spmName as page, so a provider named "home" has page "home" whatever
        // its ancestors hold; other types inherit the parent structure's page or stay empty.
        var page = ""
        if (config.type == ComposeProvider.PROVIDER) {
            page = config.spmName
        } else if (parentData != null) {
            val ps = parentData.structure
            if (ps != null) {
                val pg = ps.page
                if (pg != null) {
                    page = pg
                }
            }
        }
        val parentC = parentData?.structure
        // A parent structure of any other type is passed as null, so the resolver sees no parent
        // structure.
        val parentStructure = if (parentC is SpmStructure) parentC else null
        val structure = structureResolver.resolve(view, spmName, config.type, spmRoot, page, parentStructure)

        // Provider 取当前绑定的数据，其它取父数据的上一级
        var parentForPkg: RouteNode? = null
        // A provider links to the provider data bound at call time, not to anything found in the
        // view tree; other types skip the nearest ancestor's data and link to that data's own
        // parent.
        if (config.type == ComposeProvider.PROVIDER) {
            parentForPkg = CancelDialogListener.currentProviderData()
            if (parentForPkg != null) {
                parentForPkg.spm.toString()
            }
        } else if (parentData != null) {
            parentForPkg = parentData.parent
        }

        val aggregatedBizURI = BizUriAggregator.aggregate(view, config.bizURI)

        // An existing clickTime on the view's own data carries into the new node, so recomputing
        // after a click keeps it; views without data start at 0.
        val tag = view.getTag(R.id.spm_data_tag)
        val spmData = if (tag is RouteNode) tag else null

        val clickTime = if (spmData != null) spmData.clickTime else 0L
        if (clickTime > 0) {
            System.currentTimeMillis()
        }

        // config.page wins, and if it is empty the nearest ancestor's page is used. Example: page
        // "" under a parent whose page is "detail" gives "detail"; with no parent data the name
        // stays empty.
        var finalSpmName = config.page
        if (finalSpmName.isEmpty()) {
            if (parentData != null) {
                val parentSpmName = parentData.page
                if (parentSpmName != null) {
                    finalSpmName = parentSpmName
                }
            }
        }

        val data = RouteNode(finalSpmName, structure, config.type, parentForPkg, aggregatedBizURI, clickTime)

        if (parentForPkg != null) {
            config.type.toString()
            val ps = parentForPkg.structure
            ps.path
            parentForPkg.type.toString()
        }

        return data
    }

    /**
     * Depth-first over the whole subtree, children of providers included, clearing data on every
     * provider it meets.
     */
    private fun clearComposeTree(view: View) {
        val config = getSpmConfig(view)
        if (config != null && config.type == ComposeProvider.PROVIDER) {
            BackupStatHelper.clearData(view)
        }

        if (view is ViewGroup) {
            val vg = view
            for (i in 0..<vg.childCount) {
                clearComposeTree(vg.getChildAt(i))
            }
        }
    }

    /**
     * 移除 SPM 配置
     */
    @JvmStatic
    fun unregister(view: View) {
        // 从 runtimeSpmConfigs 移除
        runtimeSpmConfigs.remove(view)
        // 从 annotationSpmConfigs 移除
        annotationSpmConfigs.remove(view)

        if (Log.isLoggable("SpmDynamicProcessor", Log.DEBUG)) {
        }
    }

    /**
     * Depth-first and returns at the first provider found, so a tree without any provider is
     * walked in full.
     */
    private fun hasComposeProvider(view: View): Boolean {
        val config = getSpmConfig(view)
        if (config != null && config.type == ComposeProvider.PROVIDER) {
            return true
        }

        if (view is ViewGroup) {
            val vg = view
            for (i in 0..<vg.childCount) {
                if (hasComposeProvider(vg.getChildAt(i))) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Each call makes a new main-looper Handler and queues a separate pass, so two calls for one
     * view process its tree twice.
     */
    @JvmStatic
    fun postProcess(child: View) {
        // The pass runs later on the main thread, where the view tree is owned.
        Handler(Looper.getMainLooper()).post(Runnable { safeProcess(child) })
    }

    /**
     * Pre-order: a view's data is computed and stored before its children are visited, and views
     * without a config are still descended into.
     */
    private fun processTree(view: View) {
        val config = getSpmConfig(view)
        if (config != null) {
            val data = createSpmData(view, config)

            ToolPanelNavigator.setSpmData(view, data)


            // Read before this pass adds the view, so it is false on the view's first configured
            // pass and true on later ones.
            val hasExposed = exposedViews.contains(view)

            // 宿主不可见时不曝光；无宿主的 Provider 以自身状态为准；其余检测视图实际可见性
            val host = BackupStatHelper.findHost(view)
            val shouldTriggerExposure = if (host != null && !BackupStatHelper.isComposeReady(host)) {
                false
            } else if (host == null && getSpmConfig(view)?.type == ComposeProvider.PROVIDER) {
                BackupStatHelper.isComposeReady(view)
            } else {
                val trackParams = AddMorePageData.findVisibilityChecker(view)
                // When a visibility checker exists its answer is used, and an exception from it
                // falls back to the plain visibility check.
                if (trackParams != null) {
                    try {
                        trackParams.isViewActuallyVisible()
                    } catch (e: Exception) {
                        BackupStatHelper.isViewVisible(view)
                    }
                } else {
                    BackupStatHelper.isViewVisible(view)
                }
            }

            // prepareExposure runs only when shouldTriggerExposure is true, and exposure fires
            // only if it then returns true.
            if (shouldTriggerExposure && AttachmentComponent.prepareExposure(view, config, data)) {
                AddMorePageData.triggerExposure(view)
            }


            if (!hasExposed) {
                data.spm.toString()
                exposedViews.add(view)
            }
        }

        if (view is ViewGroup) {
            val vg = view
            for (i in 0..<vg.childCount) {
                processTree(vg.getChildAt(i))
            }
        }
    }

    /**
     * Unlike processTree, this leaves the starting view alone and acts only on provider and
     * consumer descendants; every child is recursed into, whatever its type.
     */
    private fun processChildren(view: View) {
        val config = getSpmConfig(view)
        val isProvider = config != null && config.type == ComposeProvider.PROVIDER

        if (view is ViewGroup) {
            val vg = view
            for (i in 0..<vg.childCount) {
                val child = vg.getChildAt(i)

                val cConfig = getSpmConfig(child)
                if (cConfig != null && cConfig.type == ComposeProvider.PROVIDER) {
                    val data = createSpmData(child, cConfig)
                    if (BackupStatHelper.isComposeReady(child)) {
                        BackupStatHelper.applyData(child, data)
                    } else {
                        BackupStatHelper.cacheData(child, data)
                    }
                } else if (cConfig != null && cConfig.type == ComposeProvider.CONSUMER) {
                    // A consumer is exposed here only when its host's config has
                    // enhanceContainerIfNeed set; otherwise this pass gives it no data.
                    var isTrackable = false
                    val host = BackupStatHelper.findHost(child)
                    if (host != null) {
                        val hostConfig = getSpmConfig(host)
                        if (hostConfig != null && hostConfig.enhanceContainerIfNeed) {
                            isTrackable = true
                        }
                    }
                    if (isTrackable) {
                        val ccConfig = getSpmConfig(child)
                        if (ccConfig != null) {
                            val cData = createSpmData(child, ccConfig)
                            val setted = AttachmentComponent.prepareExposure(child, ccConfig, cData)
                            if (setted) {
                                AddMorePageData.triggerExposure(child)
                            }
                        }
                    }
                }

                processChildren(child)
            }
        }
    }

    /**
     * The passed config is used as given and not registered, so later getSpmConfig lookups do not
     * return it.
     */
    @JvmStatic
    fun applySpmConfig(view: View, config: BackClickListener) {
        config.spmName
        val data = createSpmData(view, config)

        if (BackupStatHelper.isComposeReady(view)) {
            BackupStatHelper.applyData(view, data)
        } else {
            BackupStatHelper.cacheData(view, data)
        }
    }

    @JvmStatic
    fun trackComposeView(view: View) {
        // Views with no config return at once, and any type other than PROVIDER is ignored below.
        val config = getSpmConfig(view) ?: return


        if (config.type == ComposeProvider.PROVIDER) {
            val data = createSpmData(view, config)

            composeViews.add(view)

            // A repeated call recomputes and reapplies data but adds no second listener.
            if (!attachListeners.containsKey(view)) {
                val listener: View.OnAttachStateChangeListener = AudioBinderInterface(view)
                attachListeners.put(view, listener)
                view.addOnAttachStateChangeListener(listener)
            }

            // The config is handed to BackupStatHelper before the data is applied or cached.
            BackupStatHelper.registerConfig(view, config)

            if (BackupStatHelper.isComposeReady(view)) {
                BackupStatHelper.applyData(view, data)
            } else {
                BackupStatHelper.cacheData(view, data)
            }
        }
    }

    /**
     * 获取 SPM 配置
     * 优先级：runtimeSpmConfigs > annotationSpmConfigs > ComposeProxy > null
     */
    fun getSpmConfig(view: View): BackClickListener? {
        var config: BackClickListener? = null

        // 1. 检查 runtimeSpmConfigs 
        config = runtimeSpmConfigs.get(view)
        if (config != null) {
            if (Log.isLoggable("SpmDynamicProcessor", Log.VERBOSE)) {
            }
            return config
        }

        // 2. 检查 annotationSpmConfigs
        config = annotationSpmConfigs.get(view)
        if (config != null) {
            if (Log.isLoggable("SpmDynamicProcessor", Log.VERBOSE)) {
            }
            return config
        }

        // 3. 检查 ComposeProxy 注解
        val annotation = view.javaClass.getAnnotation(ComposeProxy::class.java)
        // This step rebuilds a config whenever the cache holds none, so unregister cannot
        // lastingly remove an annotated view's config.
        if (annotation != null) {
            // Caching means the annotation is read once per view until the entry is removed or the
            // view is collected.
            config = BackClickListener(
                annotation.spmName,
                annotation.type,
                annotation.page,
                annotation.spmRoot,
                annotation.bizURI,
                annotation.visibleSupport,
                annotation.clickSession,
                annotation.clickSessionLifecycleTime,
                annotation.disableExpo,
                annotation.enhanceContainerIfNeed
            )
            // 缓存到 annotationSpmConfigs
            annotationSpmConfigs.put(view, config)
            // 调试日志：仅在 DEBUG 级别输出详细信息
            if (Log.isLoggable("SpmDynamicProcessor", Log.DEBUG)) {
            }
            return config
        }

        // 4. 未找到配置
        return null
    }

    // 监控数据来源枚举
    enum class SpmDataSource {
        ANNOTATION, // 注解
        RUNTIME, // 运行时
        INHERITED, // 继承
        ENHANCED // 增强
    }
}
