package com.bririlin.clouddrive.homepage.maintab.view.foreground

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.alrivik.config.SoftInfo
import fv2.KeyValueStore
import com.alrivik.ui.prodialog.ThemeAware
import util.DimenUtil

class CDHomePageMainTabForegroundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ThemeAware {

    var rightBottomAddIcon: ImageView? = null
        private set
    var storageLimitView: StorageLimitExceededView? = null
        private set

    init {
        ImageView(context).apply {
            // ConstraintSet refers to children only by id, so every child added here needs one.
            id = View.generateViewId()
            setImageResource(R.drawable.ic_cd_mainpage_maintab_add)

            addView(
                this,
                LayoutParams(
                    DimenUtil.dpToPx(68f),
                    DimenUtil.dpToPx(68f)
                )
            )
        }.also {
            rightBottomAddIcon = it
        }

        // 根据用户和版本决定是否添加空间满状态卡片
        run {
            // A null token or version name is treated as empty, so the key still forms; the card's
            // flag is then stored per user and per app version.
            val token = UserInfoProxy.getInstance().token.orEmpty()
            val version = SoftInfo.getVersionName().orEmpty()
            val key = "NoneSpaceCardKey_$token$version"
            // The default is true, so the card is added unless false was stored under this exact
            // key. If it is false, storageLimitView stays null and both callbacks below do
            // nothing.
            if (!KeyValueStore.getBoolean(key, true)) {
                storageLimitView = null
                return@run
            }

            StorageLimitExceededView(context).apply {
                id = View.generateViewId()
                visibility = View.VISIBLE
                // Width 0 lets the start and end constraints below set the width, so the card
                // spans the parent minus the 8dp margins.
                this@CDHomePageMainTabForegroundView.addView(this, LayoutParams(0, LayoutParams.WRAP_CONTENT))
            }.also { storageLimitView = it }
        }

        ConstraintSet().apply {
            // clone copies only the children present now, so both addView calls must come first.
            clone(this@CDHomePageMainTabForegroundView)

            rightBottomAddIcon?.let {
                connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(it.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                setMargin(it.id, ConstraintSet.END, DimenUtil.dpToPx(8f))
            }

            storageLimitView?.let {
                connect(it.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(it.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                setMargin(it.id, ConstraintSet.START, DimenUtil.dpToPx(8f))
                setMargin(it.id, ConstraintSet.END, DimenUtil.dpToPx(8f))
                setMargin(it.id, ConstraintSet.BOTTOM, DimenUtil.dpToPx(8f))
            }

            applyTo(this@CDHomePageMainTabForegroundView)
        }
    }

    fun onSpaceStateChanged(isLimitExceeded: Boolean) {
        storageLimitView?.onSpaceStateChanged(isLimitExceeded)
    }

    override fun onThemeChanged() {
        storageLimitView?.onThemeChanged()
    }
}
