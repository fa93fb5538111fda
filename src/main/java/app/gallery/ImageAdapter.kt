package app.gallery

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.listener.OnItemClickListener
import com.alrivik.ui.resource.ResourceUtil
import app.ui.format.DrawableUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.seltarel.photoviewer.WelleVex2WidgetManager

class ImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: OnItemClickListener? = null
    private val urls: ArrayList<String> = arrayListOf()
    private val thumbUrls: ArrayList<String> = arrayListOf()
    private var context: Context? = null
    private var viewMode: Int = 1
    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<String>?, thumbData: List<String>?, viewMode: Int) {
        urls.clear()
        urls.addAll(data ?: arrayListOf())
        thumbUrls.clear()
        thumbUrls.addAll(thumbData ?: arrayListOf())
        this.viewMode = viewMode
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return urls.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ImageViewHolder
        holder.getImageView()?.let {iv ->
            if (urls.isNotEmpty()) {
                val dimension = if (viewMode == 1) ResourceUtil.resolveValue(77) else ResourceUtil.resolveValue(40)
                iv.layoutParams = RecyclerView.LayoutParams(dimension, dimension)
                context?.let {
                    Glide.with(it)
                        .load(urls[position])
                        .placeholder(createPlaceholder())
                        .error(createPlaceholder())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .override(dimension,dimension)
                        .transform(RoundedAspectCrop())
                        .into(iv)
                }
                iv.setOnClickListener {
                    val url = urls[position]
                    listener?.onItemClick(position, url)
                    WelleVex2WidgetManager.imageList = thumbUrls
                    WelleVex2WidgetManager.currentIndex = position
                    WelleVex2WidgetManager.recyclerView = holder.getItemView().parent as RecyclerView
                    WelleVex2WidgetManager.create(GlideImageLoader()).show()
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (context == null) {
            context = parent.context
        }
        if (viewMode == 1) {
            ResourceUtil.resolveValue(77)
        } else {
            ResourceUtil.resolveValue(40)
        }
        val textView = AppCompatImageView(parent.context)
        return ImageViewHolder(textView)
    }

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun getImageView(): ImageView? {
            return if (itemView is ImageView) itemView as ImageView else null
        }

        fun getItemView(): View {
            return itemView;
        }
    }

    private fun createPlaceholder(): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = DrawableUtil.dpToPx(8f).toFloat()
        drawable.setColor(Color.WHITE)
        return drawable
    }
}
