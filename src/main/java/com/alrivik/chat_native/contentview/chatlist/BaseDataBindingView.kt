/*
 * Drives a reusable list item view through create, bind, attach, detach, recycle and destroy
 * steps, keeping the current step in a state flow and the bound model in viewModel. Public
 * lifecycle methods change the state first and then call the protected hooks that subclasses
 * override. Coroutines started with launchWithBinding are children of one private job, so dropping
 * the model through unbind cancels them. When a pool lifecycle is given, create ties destroy to
 * its ON_DESTROY event, and that lifecycle's scope also backs viewHolderScope.
 */
package com.alrivik.chat_native.contentview.chatlist

import app.bridge2.AiOfficeManagerProvider
import android.content.Context
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import com.alrivik.chat_native.contentview.chatlist.BaseDataBindingView.DataBindingViewState.ATTACHED
import com.alrivik.chat_native.contentview.chatlist.BaseDataBindingView.DataBindingViewState.BINDING
import com.alrivik.chat_native.contentview.chatlist.BaseDataBindingView.DataBindingViewState.CREATED
import com.alrivik.chat_native.contentview.chatlist.BaseDataBindingView.DataBindingViewState.DESTROYED
import com.alrivik.chat_native.contentview.chatlist.BaseDataBindingView.DataBindingViewState.DETACHED
import com.alrivik.chat_native.contentview.chatlist.BaseDataBindingView.DataBindingViewState.RECYCLED
import com.alrivik.ui.toast.ToastManager
import logging.Logger2
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

abstract class BaseDataBindingView<VM : Any>(
    context: Context,
    private val viewHolderPoolLifecycle: Lifecycle?
) : FrameLayout(context) {

    /**
     * Levels order the states for isAtLeast and isLessThan. RECYCLED shares level 1 with CREATED,
     * and DESTROYED sits below everything, so a recycled view counts as created while a destroyed
     * one does not.
     */
    enum class DataBindingViewState(val stateLevel: Int) {
        /**
         * 初始化状态
         */
        INITIALIZED(stateLevel = 0),

        /**
         * 执行创建视图相关操作
         */
        CREATED(stateLevel = 1),

        /**
         * 表示当前视图没有关联数据，
         */
        DETACHED(stateLevel = 2),

        /**
         * 表示当前时机是要进行数据的绑定
         */
        BINDING(stateLevel = 3),

        /**
         * 关联具体内容和数据的状态
         */
        ATTACHED(stateLevel = 4),

        /**
         * 对于视图进行缓存的标记
         */
        RECYCLED(stateLevel = 1),

        /**
         * 进行销毁的标记
         */
        DESTROYED(stateLevel = -1);

        fun isAtLeast(other: DataBindingViewState): Boolean {
            return this.stateLevel >= other.stateLevel
        }

        fun isLessThan(other: DataBindingViewState): Boolean {
            return this.stateLevel < other.stateLevel
        }
    }

    /**
     * 优先使用对象池生命周期的作用域，没有生命周期时创建主线程作用域
     */

    val viewHolderScope: CoroutineScope = viewHolderPoolLifecycle?.coroutineScope ?:
    CoroutineScope(EmptyCoroutineContext + Dispatchers.Main)

    /**
     * Parent of every launchWithBinding coroutine. Only its children are ever cancelled, never the
     * job itself, so it stays usable for the next binding.
     */
    private val job = Job()

    fun attach() {
        val currentModel = viewModel
        if (currentModel == null){
            // You must bind data to this view before attaching!!!
            Logger2.d()
            return
        }
        // ATTACHED (4) and BINDING (3) pass here. DETACHED (2) only reaches this point with a
        // model still set when detach kept it, which happens when unBindWhenDetach is false.
        if (state.value.isAtLeast(BINDING)){
            _state.value =  ATTACHED
        } else if (state.value == DETACHED) {
            _state.value = ATTACHED
        }else{
            Logger2.d()
            return
        }

        onAttach(currentModel)
    }

    protected open fun onAttach(model: VM) {}

    fun bind(model:VM){
        // Rebinding an equal model keeps the current state, model and coroutines. A different
        // model first cancels the old model's coroutines.
        if (isBinding()){
            if (viewModel == model){
                AiOfficeManagerProvider.Companion.getInstance().let {
                    if (it.isDebug()) {
                        ToastManager.getInstance().showToast("原地重建", Toast.LENGTH_SHORT)
                    }
                }
                return
            }else{
                unbind()
            }
        }
        _state.value = BINDING
        viewModel = model
        onBind(model)
        afterBind()
    }

    /**
     * 在绑定之后进行相关处理
     */
    abstract fun afterBind()

    protected abstract fun onBind(model:VM)

    var viewModel: VM? = null
        private set

    private val _state: MutableStateFlow<DataBindingViewState> =
        MutableStateFlow(
        DataBindingViewState.INITIALIZED
    )

    val state: StateFlow<DataBindingViewState>
        get() = _state

    protected open fun onCreate() {

    }

    protected open fun onRecycle() {

    }

    protected open fun onDestroy() {

    }

    protected open fun onDetach() {

    }

    fun create() {
        // Any state at level 1 or above, including RECYCLED, skips re-creation, while a DESTROYED
        // view (level -1) can be created again.
        if (state.value.isAtLeast(CREATED)) {
            Logger2.d()
            return
        }
        _state.value = CREATED
        viewHolderPoolLifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    destroy()
                    // The observer removes itself after running destroy, so it fires only once for
                    // this registration.
                    source.lifecycle.removeObserver(this)
                }
            }
        })
        onCreate()
    }

    fun destroy(){
        if (isBinding()){
            unbind()
        }
        _state.value = DESTROYED
        onDestroy()
    }

    fun detach(){
        // reportStats runs before any unbind, so viewModel is still set when it is called.
        reportStats()
        if (unBindWhenDetach){
            unbind()
        }
        _state.value = DETACHED
        onDetach()
    }

    fun recycle(){
        if (isBinding()){
            unbind()
        }
        _state.value = RECYCLED
        onRecycle()
    }

    protected abstract val unBindWhenDetach: Boolean

    /**
     * Cancelling job's children cancels every coroutine started through launchWithBinding, since each one has
     * job as its parent.
     */
    private fun unbind(){
        job.cancelChildren()
        viewModel = null
    }

    protected fun isBinding():Boolean{
        return viewModel != null
    }

    @Deprecated("only stats")
    protected open fun reportStats(){}


    fun CoroutineScope.launchWithBinding(
        context: CoroutineContext = Dispatchers.Main.immediate,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ){
        if (state.value.isAtLeast(BINDING)) {
            // Adding job to the context replaces the receiver scope's Job, so the coroutine is
            // cancelled by unbind rather than by that scope. Below BINDING, including while
            // DETACHED, nothing is launched and the call returns silently.
            launch(context + job, start, block)
        }
    }

    /**
     * 跟随视图绑定状态的生命周期持有者
     */
    abstract class ViewHolderLifecycleOwner(
        scope: CoroutineScope,
        state: StateFlow<DataBindingViewState>
    ) : LifecycleOwner {
        init {
            // A StateFlow hands the collector its current value at once, so a state below BINDING
            // at construction, or any later drop below it, throws inside the collecting coroutine
            // on the given scope.
            scope.launch {
                state.collect {
                    if (it.isLessThan(BINDING)) {
                        throw NullPointerException()
                    }
                }
            }
        }
    }
}
