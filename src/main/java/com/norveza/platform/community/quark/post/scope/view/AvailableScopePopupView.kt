/*
 * Builds a fixed-width ConstraintLayout holding a vertical RecyclerView driven by
 * PopupScopeAdapter. Its options come from ScopeManager.selectScope(postInfo.availableScope), as
 * in the dialog view. A click here does not set the post's scope, log, or notify listeners. It
 * only moves ScopeManager's selection and hands the chosen ScopeOption to itemClickCallback. Rows
 * show selection through text colour and icon rather than a separate check mark. Skin changes
 * rebind all rows while attached.
 */
package com.norveza.platform.community.quark.post.scope.view

import android.content.Context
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
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import app.post.scope.ScopeManager
import app.post.scope.ScopeOption
import b60.SkinAware

class AvailableScopePopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware {

    /**
     * Receives the option that findScopeById resolves for the clicked id. It is not called when
     * the lookup returns null.
     */
    var itemClickCallback: ((ScopeOption) -> Unit)? = null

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
                // Overrides the MATCH_PARENT width with 170dp converted to pixels for this
                // screen's density.
                width = DensityUtils.dpToPx(context, 170f)
                topToTop = LayoutParams.PARENT_ID
            }
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = PopupScopeAdapter(context, null)
        }
        addView(recyclerView)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this@AvailableScopePopupView)
        // Rebinds at once so rows bound before attach reflect the current skin.
        onSkinChanged()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    fun setData(postInfo: PostInfo) {
        // When there is no adapter the cast gives null and setData does nothing.
        var adapter = recyclerView.adapter as PopupScopeAdapter?
        if (adapter != null) {
            adapter.updateScopes(ScopeManager.selectScope(postInfo.availableScope))
            // The selection is updated before the lookup, so the callback gets the option as
            // ScopeManager sees it after the change. The adapter is not notified here, so rows
            // redraw only on the next setData or skin change.
            adapter.itemClickListener = toItemClickListener@{ itemView, position, scopeId ->
                ScopeManager.updateSelection(scopeId)
                ScopeManager.findScopeById(scopeId)?.let { itemClickCallback?.invoke(it) }
            }
        }
    }

    override fun onSkinChanged() {
        recyclerView.adapter?.notifyDataSetChanged()
    }

    class PopupScopeAdapter(private val context: Context, scopes: List<ScopeOption>?): RecyclerView.Adapter<PopupScopeAdapter.PopupScopeViewHolder>() {

        var itemClickListener: ((itemView: View?, position: Int, scopeId: Int) -> Unit)? = null

        private var scopes: List<ScopeOption>? = scopes

        /**
         * A null list clears the rows' data source without notifying the RecyclerView.
         */
        fun updateScopes(scopes: List<ScopeOption>?) {
            this.scopes = scopes
            if (scopes != null) {
                notifyDataSetChanged()
            }
        }

        class PopupScopeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iconView: ImageWidget = itemView.findViewById(R.id.iv_scope_icon)
            val nameView: TextView = itemView.findViewById(R.id.tv_scope_name)
        }

        override fun getItemCount(): Int {
            return scopes?.size ?: 0
        }

        override fun onBindViewHolder(holder: PopupScopeViewHolder, position: Int) {
            val scope = scopes?.get(position)
            if (scope != null) {
                holder.nameView.text = scope.scope.scopeName
                // Selected rows get CO10 text and the option's iconRes with the colour filter
                // cleared. Clearing is needed because a reused holder may still carry the CO1
                // filter from an unselected bind. Unselected rows get CO1 text and the tinted
                // unselected drawable.
                if (scope.selected) {
                    holder.nameView.setTextColor(context.resources.getColor(R.color.CO10))
                    holder.iconView.run {
                        setImageResource(scope.iconRes)
                        colorFilter = null
                    }
                } else {
                    holder.nameView.setTextColor(context.resources.getColor(R.color.CO1))
                    holder.iconView.run {
                        setImageResource(scope.scope.unselectedDrawable)
                        colorFilter = SkinHelper.createLightingFilter(context.resources.getColor(R.color.CO1))
                    }
                }
                // Each bind sets a fresh listener holding that bind's position and option.
                holder.itemView.setOnClickListener(ScopePopupItemClickListener(this, position, scope))
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PopupScopeViewHolder {
            // attachToRoot is false because RecyclerView attaches item views itself.
            val view = LayoutInflater.from(context).inflate(R.layout.item_available_scope_popup_view, viewGroup, false)
            return PopupScopeViewHolder(view)
        }
    }
}
