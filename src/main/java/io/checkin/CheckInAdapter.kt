/*
 * Draws a calendar of check-in days, styling each entry by how it compares with currentDate.
 * Earlier days show a grey "claimed" label only when listed in claimedDates. The matching day gets
 * a filled round background. Later days show a pending label. Cells are sized so seven fit across
 * the screen, and updateData replaces all inputs and rebinds every row.
 */
package io.checkin

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.feature.integration.vipcheckin.CheckInManager
import com.alrivik.ui.resource.ResourceUtil
import appcontext.AppContextHolder
import appenv.ScreenInfo
import kotlin.jvm.internal.Ref
import util.DimenUtil

class CheckInAdapter(
    private var dateList: List<String>,
    private var claimedDates: List<String>?,
    private var currentDate: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Inflation uses the application context from AppContextHolder and passes false, so
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(AppContextHolder.getContext())
            .inflate(R.layout.home_check_in_item, parent, false)

        // seven days per row
        val itemWidth =
            (ScreenInfo.width() - DimenUtil.toPx(30f) * 2) / 7
        // The width is an integer: with a 1080 px screen and 30 dp at 90 px, (1080 - 180) / 7
        // gives 128, and the pixels lost to truncation stay unused.
        val layoutParams = ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = layoutParams

        return DayViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dayHolder = holder as DayViewHolder
        val date = dateList[position]

        // 显示日期
        dayHolder.dateView.text = if (date.isNullOrEmpty()) {
            ""
        } else if (!date.contains("-")) {
            date
        } else {
            // An entry whose last dash-separated part is "07" shows as "7" because toInt drops the
            // leading zero; a non-numeric last part throws NumberFormatException.
            date.split("-").last().toInt().toString()
        }

        // 判断日期是否为今天之前（不包括今天）
        val isToday = Ref.BooleanRef()
        // The sign of compareDates picks the branch: negative is earlier than currentDate, zero is
        // the same day, and anything positive falls through to the pending branch.
        if (CheckInManager.compareDates(date, currentDate) < 0) {
            // 日期在今天之前
            dayHolder.dateView.setTextColor(ResourceUtil.getColor("Text_Grey3"))
            // Each branch resets text colour, background and status visibility because a recycled
            // holder keeps whatever a previous position set.
            dayHolder.dateView.setBackground(null)

            // A null or empty claimedDates leaves every earlier day without a label.
            if (!claimedDates.isNullOrEmpty() && claimedDates?.contains(date) == true) {
                // 显示为"已领取"，使用灰色字体
                dayHolder.statusView.setTextColor(ResourceUtil.getColor("Text_Grey3"))
                dayHolder.statusView.text = "已领取"
                dayHolder.statusView.visibility = View.VISIBLE
            } else {
                dayHolder.statusView.visibility = View.GONE
            }
        } else if (CheckInManager.compareDates(date, currentDate) == 0) {
            // 日期是今天，设置不同的背景
            isToday.element = true
            dayHolder.dateView.setTextColor(ResourceUtil.getColor("White_Constant"))
            dayHolder.dateView.setBackground(
                ResourceUtil.getRoundBackground(
                    DimenUtil.toPx(30 / 2f),
                    DimenUtil.toPx(30 / 2f),
                    DimenUtil.toPx(30 / 2f),
                    DimenUtil.toPx(30 / 2f),
                    ResourceUtil.getColor("home_check_in_dialog_btn_bg")
                )
            )
            // 今天不显示状态
            dayHolder.statusView.visibility = View.GONE
        } else {
            // 日期在今天之后，设置为待领取状态
            dayHolder.dateView.setTextColor(ResourceUtil.getColor("Text_Black"))
            dayHolder.dateView.setBackground(null)
            dayHolder.statusView.setTextColor(ResourceUtil.getColor("home_check_in_dialog_btn_bg"))
            dayHolder.statusView.text = "待领取"
            dayHolder.statusView.visibility = View.VISIBLE
        }

        // Each bind creates a new listener that captures this position and the isToday flag, which
        // is true only when the zero branch ran.
        dayHolder.container.setOnClickListener(DayClickListener(this, position, isToday))
    }

    fun updateData(dateList: List<String>, claimedDates: List<String>?, currentDate: String) {
        this.dateList = dateList
        this.claimedDates = claimedDates
        this.currentDate = currentDate
        // Every row is rebound, so the labels are worked out again against the new currentDate.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dateList.size
    }

    inner class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: View = itemView
        val dateView: TextView = itemView.findViewById(R.id.home_check_date)
        val statusView: TextView = itemView.findViewById(R.id.home_check_status)

        init {
            dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getSizePx(8 * 2f))
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getSizePx(5 * 2f))
        }
    }
}
