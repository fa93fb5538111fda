/*
 * Builds a ConstraintLayout that holds one vertical RecyclerView driven by ScopeAdapter. setData
 * loads the options from ScopeManager.selectScope(postInfo.availableScope) and installs a click
 * handler for that post. The handler calls ScopeManager.setAvailableScope and reacts to its
 * boolean result. Skin listening starts on attach and stops on detach. Each skin change rebinds
 * every row, so colours are read again from resources. Each bound row gets a
 * ScopeDialogItemClickListener built from the adapter, its position and its option.
 */
package com.norveza.platform.community.quark.post.scope.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import app.service.api.EventService
import app.post.scope.ScopeManager
import app.post.scope.ScopeOption
import scope.ScopeChangeListener
import locator.ServiceLocator
import b60.SkinAware

/**
 * Vertical list of scope options for a post. Picking one sets the post's scope through
 * ScopeManager, logs the click and tells ScopeChangeListener.
 */
class AvailableScopeDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware {

    /**
     * Receives the clicked scope id after each setAvailableScope result, whether the result is
     * true or false.
     */
    var itemClickCallback: ((Int) -> Unit)? = null

    /**
     * Used as both page arguments of trackClick. It defaults to "page_post".
     */
    var statPage: String = "page_post"

    /**
     * 列表
     */
    val recyclerView = RecyclerView(context)

    init {
        // 添加列表
        recyclerView.apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = LayoutParams.PARENT_ID
            }
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The adapter starts with no list, so getItemCount is 0 until setData runs.
            adapter = ScopeAdapter(context, null)
        }
        addView(recyclerView)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this@AvailableScopeDialogView)
        // Called right after registering, so rows bound before this view was attached pick up the
        // current skin.
        onSkinChanged()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    fun setData(postInfo: PostInfo) {
        // The nullable cast gives null when there is no adapter, and then setData does nothing. A
        // non-null adapter of another type throws ClassCastException.
        var adapter = recyclerView.adapter as ScopeAdapter?
        if (adapter != null) {
            adapter.updateScopes(ScopeManager.selectScope(postInfo.availableScope))
            // Each call replaces the listener, so clicks always act on the most recent postInfo.
            adapter.itemClickListener = toItemClickListener@{ itemView, position, scopeId ->
                ScopeManager.setAvailableScope(scopeId, postInfo) {
                    // itemClickCallback runs whatever the result. Logging and onScopeChanged run only
                    // when the result flag is true.
                    itemClickCallback?.invoke(scopeId)
                    if (it) {
                        statPage?.let { page ->
                            postInfo?.let { post ->
                                val params = HashMap<String, String>()
                                // post_id is added only when non-empty. scope is always added as a
                                // decimal string; for example, scopeId 3 becomes "3".
                                if (!TextUtils.isEmpty(post.postId)) {
                                    params["post_id"] = post.postId
                                }
                                params["scope"] = "$scopeId"
                                ServiceLocator.getService(EventService::class.java).trackClick(page, page, "operation_set_scope_clk", params)
                            }
                        }
                        // Nothing is notified when no ScopeChangeListener is registered. The
                        // option passed in is whatever findScopeById returns for the id.
                        ServiceLocator.getApi(ScopeChangeListener::class.java)?.onScopeChanged(postInfo, ScopeManager.findScopeById(scopeId))
                    }
                }
            }
        }
    }

    override fun onSkinChanged() {
        // Rebinding every row reapplies the CO1 lighting filter and the selection icons under the
        // new skin.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    class ScopeAdapter(private val context: Context, scopes: List<ScopeOption>?): RecyclerView.Adapter<ScopeAdapter.ScopeViewHolder>() {

        var itemClickListener: ((itemView: View?, position: Int, scopeId: Int) -> Unit)? = null

        private var scopes: List<ScopeOption>? = scopes

        /**
         * A null list is stored without notifying, so rows already shown stay until the next
         * rebind.
         */
        fun updateScopes(scopes: List<ScopeOption>?) {
            this.scopes = scopes
            if (scopes != null) {
                notifyDataSetChanged()
            }
        }

        class ScopeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iconView: ImageWidget = itemView.findViewById(R.id.iv_scope_icon)
            val nameView: TextView = itemView.findViewById(R.id.tv_scope_name)
            val selectView: ImageWidget = itemView.findViewById(R.id.iv_scope_select)
        }

        override fun getItemCount(): Int {
            return scopes?.size ?: 0
        }

        override fun onBindViewHolder(holder: ScopeViewHolder, position: Int) {
            val scope = scopes?.get(position)
            if (scope != null) {
                holder.iconView.run {
                    // The icon is always the unselected drawable tinted with CO1. Selection is
                    // shown only by selectView.
                    setImageResource(scope.scope.unselectedDrawable)
                    colorFilter = SkinHelper.createLightingFilter(context.resources.getColor(R.color.CO1))
                }
                holder.nameView.text = scope.scope.scopeName
                if (scope.selected) {
                    holder.selectView.run {
                        visibility = View.VISIBLE
                        setImageResource(scope.iconRes)
                    }
                } else {
                    // INVISIBLE keeps the check mark's space, so the name does not shift between
                    // selected and unselected rows.
                    holder.selectView.visibility = View.INVISIBLE
                }
                // A new listener is set on every bind and captures the position and option of that
                // bind.
                holder.itemView.setOnClickListener(ScopeDialogItemClickListener(this, position, scope))
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ScopeViewHolder {
            // attachToRoot is false because RecyclerView adds the item view itself. Passing the
            // parent still lets the layout's own params apply.
            val view = LayoutInflater.from(context).inflate(R.layout.item_available_scope_view, viewGroup, false)
            return ScopeViewHolder(view)
        }
    }
}
