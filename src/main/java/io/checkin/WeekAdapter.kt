/*
 * Shows a list of strings as grey, centred, fixed-width text cells, using the same seven-per-row
 * width as the check-in day cells. updateDates swaps the list and rebinds all rows.
 */
package io.checkin

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import appcontext.AppContextHolder
import appenv.ScreenInfo
import util.DimenUtil

class WeekAdapter(private var dateList: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.home_check_in_week_item, parent, false)

        // seven days per row
        val itemWidth =
            (ScreenInfo.width() - DimenUtil.toPx(30f) * 2) / 7
        // Both adapters use the same formula, so each divides the screen width minus two 30 dp
        // margins into seven equal integer-wide columns.
        val layoutParams = ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = layoutParams

        return WeekViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val weekHolder = holder as WeekViewHolder
        // Strings are shown exactly as given, without the dash parsing that the day cells apply.
        weekHolder.weekView.text = dateList[position]
    }

    fun updateDates(newList: List<String>) {
        dateList = newList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dateList.size
    }

    inner class WeekViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val container: View = itemView

        val weekView: TextView = itemView.findViewById(R.id.home_week_item)

        init {
            // Colour, size and centring are set once per holder here, because binding changes only
            // the text.
            weekView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            weekView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getSizePx(7 * 2f))
            weekView.gravity = Gravity.CENTER
        }
    }
}
