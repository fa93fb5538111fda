/*
 * Compound view that inflates its layout, gives its containers gradient backgrounds and decides
 * what to show from the sold config and membership state. updateState walks login status, an
 * installed-package check, SVIP status, subscription status and expiry time to pick one
 * SoldConfigHelper data block. It then passes that block to bindSoldData, or falls back to
 * showOpenButton or a fixed upgrade prompt. bindSoldData fills the title, subtitle and label, and
 * drops back to showOpenButton when the title or price is missing or invalid. The whole decision
 * runs once at the end of init and again on each refresh call.
 */
package com.alrivik.feature.player.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.sold.SoldConfigHelper
import com.alrivik.feature.video.cloudcms.sold.SoldConfigData
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import device.packages.PackageInfoUtils

public class VideoSVipPrivilegeActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * Null until init binds them. The helpers below accept null views, although init dereferences
   * several of them with !!.
   */
  private var clEmpty: ConstraintLayout? = null
  private var clLabel: ConstraintLayout? = null
  private var clContent: ConstraintLayout? = null
  private var tvLabel: TextView? = null
  private var tvTitle: TextView? = null
  private var tvSubtitle: TextView? = null

  private var ivIcon: ImageView? = null


  /**
   * Each getter reads the MemberModel singleton on every call, so values reflect the member state
   * at the moment updateState runs.
   */
  private fun getMemberStatusSuperVip(): String {
    return MemberModel.getInstance().getMemberStatusSuperVip()
  }

  private fun getServerCurTime(): Long {
    return MemberModel.getInstance().getServerCurTime()
  }

  private fun getSubscribeStatusSuperVip(): String {
    return MemberModel.getInstance().getSubscribeStatusSuperVip()
  }


  private fun getSuperVipExpAt(): Long {
    return MemberModel.getInstance().getSuperVipExpAt()
  }


  /**
   * Writes visibility only when it differs, and discards any exception thrown by the write.
   */
  private fun setVisibilitySafely(view: View?, visibility: Int) {
    if (view == null) {
      return
    }
    try {
      if (view.visibility != visibility) {
        view.visibility = visibility
      }
    } catch (e: Exception) {

    }
  }

  /**
   * Null or empty text leaves the previous text in place, so a view can keep text from an earlier
   * state.
   */
  private fun setTextIfNotEmpty(view: TextView?, msg: CharSequence?) {
    if (view != null && !TextUtils.isEmpty(msg)) {
      view.text = msg
    }
  }
  
  /**
   * Checks run in order (title, then price, then parsed price); any failure shows the open button
   * instead. Otherwise it fills the subtitle, then the title, then the label.
   */
  @SuppressLint("LongLogTag")
  private fun bindSoldData(common: SoldConfigData.CommonData) {
    val title = common.title
    if (TextUtils.isEmpty(title)) {
      showOpenButton()
      return
    }
    val price = SoldConfigHelper.getPrice()
    if (TextUtils.isEmpty(price)) {
      showOpenButton()
      return
    }
    // A price that fails to parse keeps -1 and takes the open-button path; for example "abc" gives
    // -1, while "0" passes this check.
    var priceNum = -1.0
    try {
      priceNum = price.toDouble()
    } catch (e: NumberFormatException) {
    }
    if (priceNum < 0) {
      showOpenButton()
      return
    }
    val autoRenewAt = SoldConfigHelper.getSuperVipExpAt()
    var subTitle = common.subtitle
    if (!TextUtils.isEmpty(subTitle)) {
      // An empty subtitle is normalised to null so it is hidden below and the title uses the
      // larger size.
      if (subTitle != null && subTitle.contains("%s")) {
        subTitle = String.format(subTitle, autoRenewAt)
      }
    } else {
      subTitle = null
    }

    setVisibilitySafely(tvSubtitle, if (TextUtils.isEmpty(subTitle)) View.GONE else View.VISIBLE)

    setTextIfNotEmpty(tvSubtitle, subTitle)


    if (title.contains("%s")) {
      // A price of "0" or "0.01" shows the free-trial string instead of the formatted price.
      if (priceNum <= 0.01) { // 价格不超过0.01时显示免费试用文案
        setTextIfNotEmpty(tvTitle, ResourceUtil.getString(R.string.video_vip_privilege_free_trial))
      } else {
        // The price span starts where %s sits in the template and spans price.length after
        // formatting. For a template "仅需%s元" and price "9.9", startIndex is 2, endIndex 5 and the
        // result length 6, so characters 2 to 5 get the second colour.
        val startIndex = title.indexOf("%s")

        val endIndex = startIndex + price.length
        val titleWithPrice = java.lang.String.format(title, price)
        val spannable = SpannableStringBuilder(titleWithPrice)

        // 设置不同部分的 ForegroundColorSpan
        val colorSpan1 = ForegroundColorSpan(Color.parseColor("#FF714A3E")) // 第一个颜色
        val colorSpan2 = ForegroundColorSpan(Color.parseColor("#FFE33F2D")) // 第二个颜色

        spannable.setSpan(colorSpan1, 0, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(colorSpan2, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(
          ForegroundColorSpan(Color.parseColor("#FF714A3E")),
          endIndex,
          titleWithPrice.length,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        setTextIfNotEmpty(tvTitle, spannable)
      }

    } else {
      setTextIfNotEmpty(tvTitle, title)
    }
    setVisibilitySafely(tvTitle, View.VISIBLE)
    // The title is smaller when a subtitle shares the space, and larger when it stands alone.
    val titleSize =
      ResourceUtil.getDimension(if (!TextUtils.isEmpty(subTitle)) R.dimen.d14 else R.dimen.d16)
    tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)

    // The label shows only when it is non-empty and either has no %s or a trial time exists. For
    // example, "试用%s天" with an empty trial time is hidden. A price of 0.01 or less hides the label
    // even when these hold.
    var label = common.label
    val trialTime = SoldConfigHelper.getTrialTime()
    if (!TextUtils.isEmpty(label)) {
      if (!label.contains("%s") || !TextUtils.isEmpty(trialTime)) {
        if (priceNum <= 0.01) { // 价格不超过0.01时不显示标签
          setVisibilitySafely(tvLabel, View.GONE)
          return
        }
        if (label.contains("%s")) {
          label = String.format(label, trialTime)
        }
        setTextIfNotEmpty(tvLabel, label)
        setVisibilitySafely(tvLabel, View.VISIBLE)
        return
      }
    }
    setVisibilitySafely(tvLabel, View.GONE)
  }


  /**
   * Fallback display with a single title line. The text depends on ZVip first, then login status,
   * and the title size is reset to the larger size.
   */
  private fun showOpenButton() {
    setVisibilitySafely(tvTitle, View.VISIBLE)
    setVisibilitySafely(tvLabel, View.GONE)
    setVisibilitySafely(tvSubtitle, View.GONE)
    if (MemberModel.getInstance().isZVipEnabled()) {
      setTextIfNotEmpty(tvTitle, ResourceUtil.getString(R.string.video_vip_privilege_open_now_zvip))
    } else {
      if (AccountManager.getInstance().isLoggedIn()) {
        setTextIfNotEmpty(tvTitle, ResourceUtil.getString(R.string.video_vip_privilege_open_now))
      } else {
        setTextIfNotEmpty(tvTitle, ResourceUtil.getString(R.string.video_vip_privilege_open))
      }
    }

    val titleSize = ResourceUtil.getDimension(R.dimen.d16)
    tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)

  }


  /**
   * The icon is hidden first and shown again only in the ZVip upgrade branch, so earlier states
   * never leave it visible.
   */
  private fun updateState() {
    setVisibilitySafely(ivIcon, View.GONE)
    if (SoldConfigHelper.isSoldEnabled()) {
      setVisibilitySafely(this, View.VISIBLE)
      if (AccountManager.getInstance().isLoggedIn()) {
        // If the package is not installed, a logged-in user gets the open button regardless of
        // membership.
        if (PackageInfoUtils.getPackageInfoOrNull(
            "com.eg.android.AlipayGphone",
            1
          ) != null
        ) {
          if (MemberModel.getInstance().isSuperVip()) {
            if (TextUtils.equals(getSubscribeStatusSuperVip(), "TERMINATED")
            ) { // 用户的「SVIP状态」为「已关闭」
              // Both values come from MemberModel and are compared directly. With a threshold of 3
              // and 2 remaining, the expiring-soon block is used; 0 or less falls through to the
              // MONTH_ONCE check.
              val expAtCountdown = getSuperVipExpAt() - getServerCurTime()
              if (expAtCountdown <= SoldConfigHelper.getExpiringSoonThreshold()
                && expAtCountdown > 0) { // 到期倒计时不超过配置阈值且大于0
                val common = SoldConfigHelper.getExpiringSoonData()
                bindSoldData(common)
                return
              }
            }
            // SVIP users who are not expiring soon get the month-once block, the fixed ZVip
            // upgrade prompt, or a hidden title, in that order of checks.
            if (TextUtils.equals(
                getMemberStatusSuperVip(),
                "MONTH_ONCE"
              )
            ) { // 用户的「新首包月」是「是」
              val common = SoldConfigHelper.getMonthOnceData()
              bindSoldData(common)
            } else {
              if (MemberModel.getInstance().isZVipEnabled()) {
                setVisibilitySafely(tvTitle, View.VISIBLE)
                setVisibilitySafely(tvLabel, View.VISIBLE)
                setVisibilitySafely(tvSubtitle, View.GONE)
                setTextIfNotEmpty(tvLabel, "限时升级福利")
                setTextIfNotEmpty(tvTitle, "立即升级")
                ivIcon?.run {
                  visibility = View.VISIBLE
                  this.setImageDrawable(ResourceUtil.getDrawable("cloud_oblenex_privilege_action_zvip.png"))
                }
                val titleSize = ResourceUtil.getDimension(R.dimen.d16)
                tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)

              } else {
                // Only the title is hidden here; label and subtitle keep whatever visibility they
                // had.
                setVisibilitySafely(tvTitle, View.GONE)
              }
            }
          } else {
            // Non-SVIP users are matched in order: never subscribed (expiry at or below 0),
            // renewal failed (FREEZE), closed (TERMINATED), and otherwise the open button.
            if (getSuperVipExpAt() <= 0) { // 未开通
              val common = SoldConfigHelper.getFirstSoldData()
              bindSoldData(common)
              return
            }
            val subscribeStatus = getSubscribeStatusSuperVip()
            if (TextUtils.equals(
                subscribeStatus,
                "FREEZE"
              )
            ) { // 续费失败
              val common = SoldConfigHelper.getRenewalFailedData()
              bindSoldData(common)
              return
            }
            if (TextUtils.equals(
                subscribeStatus,
                "TERMINATED"
              )
            ) { // 用户的「SVIP状态」为「已关闭」
              val common = SoldConfigHelper.getExpiredData()
              bindSoldData(common)
              return
            }
            showOpenButton()
          }
        } else {
          showOpenButton()
        }
      } else {
        showOpenButton()
      }
    } else {
      // With selling disabled, only a logged-in SVIP user hides the whole view; everyone else sees
      // the open button.
      if (AccountManager.getInstance().isLoggedIn() && MemberModel.getInstance().isSuperVip()) {
        setVisibilitySafely(this, View.GONE)
      } else {
        showOpenButton()
        setVisibilitySafely(this, View.VISIBLE)
      }
    }
  }

  /**
   * Public entry point that re-runs the full state decision, for when membership or config may
   * have changed.
   */
  public fun refresh() {
    updateState()
  }

  /**
   * Views must be bound and styled before updateState runs, because it only toggles visibility and
   * text on them.
   */
  init {
    LayoutInflater.from(context).inflate(R.layout.cloud_oblenex_vip_privilege_action_view_layout, this)
    clEmpty = findViewById<ConstraintLayout>(R.id.cl_empty)
    clLabel = findViewById<ConstraintLayout>(R.id.cl_label)
    clContent = findViewById<ConstraintLayout>(R.id.cl_content)
    tvLabel = findViewById<TextView>(R.id.tv_label)
    tvTitle = findViewById<TextView>(R.id.tv_title)
    tvSubtitle = findViewById<TextView>(R.id.tv_subtitle)
    ivIcon = findViewById<ImageView>(R.id.iv_title_icon)
    // The !! calls require the inflated layout to contain these ids.
    tvSubtitle!!.paint.setFakeBoldText(true)
    val contentGd = GradientDrawable(
      GradientDrawable.Orientation.LEFT_RIGHT,
      intArrayOf(
        Color.parseColor("#FFFFDA85"), // 起始色
        Color.parseColor("#FFFFFAEB"), // 中间色
        Color.parseColor("#FFFFECB8") // 结束色
      )
    )
    contentGd.shape = GradientDrawable.RECTANGLE
    contentGd.setCornerRadius(DimenUtils.dpToPx(12F).toFloat())
    clContent!!.background = contentGd

    val labelGd = GradientDrawable(
      GradientDrawable.Orientation.LEFT_RIGHT,
      intArrayOf(
        Color.parseColor("#FFFF5A12"), // 起始色
        Color.parseColor("#FFFF5745")  // 结束色
      )
    )
    labelGd.shape = GradientDrawable.RECTANGLE
    val topRadius = ResourceUtil.dpToPx(8F).toFloat()
    // Pairs are top-left, top-right, bottom-right and bottom-left radii, so every corner except
    // the bottom-left is rounded.
    labelGd.cornerRadii =
      floatArrayOf(topRadius, topRadius, topRadius, topRadius, topRadius, topRadius, 0f, 0f)
    clLabel!!.background = labelGd

    // create mask drawable
    val maskGd = GradientDrawable(
      GradientDrawable.Orientation.TOP_BOTTOM,
      intArrayOf(
        Color.parseColor("#00000000"), // 起始色
        Color.parseColor("#FF222222")  // 结束色
      )
    )
    maskGd.shape = GradientDrawable.RECTANGLE
    clEmpty!!.background = maskGd
    // Sets the initial content; later changes need refresh.
    updateState()
  }
}
