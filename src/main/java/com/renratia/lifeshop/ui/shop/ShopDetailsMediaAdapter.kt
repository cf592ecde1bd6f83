/*
 * Supplies a RecyclerView with one view per Media item and picks the holder by media type.
 * Screenshot rows are sized from a fixed available width times each item's height ratio, and get a
 * rounded, coloured background. The image itself is fetched through Glide only after loadImages
 * sets a shared flag and rebinds every row. setData swaps the list and also rebinds everything.
 */
package com.renratia.lifeshop.ui.shop

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.VideoView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.renratia.lifeshop.R
import com.renratia.lifeshop.model.Media
import com.renratia.lifeshop.model.MediaType
import com.renratia.lifeshop.shop.views.DetailScreenshotImageView

/**
 * availableWidth is the pixel width every screenshot row is given, and each row's height is
 * derived from it.
 */
class ShopDetailsMediaAdapter(var items: List<Media>, private val availableWidth: Int) :
    RecyclerView.Adapter<ViewHolder>() {
    /**
     * Starts false, so early binds only size rows and paint backgrounds; loadImages turns it on
     * for all later binds.
     */
    private var canLoadImages = false

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * video maps to 1, screenshot to 2 and anything else to 3, and onCreateViewHolder uses these
     * codes to choose the view class.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position].type) {
            MediaType.video -> VIDEO_TYPE
            MediaType.screenshot -> SCREENSHOT_TYPE
            else -> UNKNOWN_TYPE
        }
    }

    fun loadImages() {
        canLoadImages = true
        // The flag is only read during binding, so without this call rows already on screen would
        // stay without images until recycled.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder.itemViewType) {
            // Every type other than video reaches ScreenshotViewHolder, so this cast relies on
            // onCreateViewHolder making the same split.
            VIDEO_TYPE -> (holder as VideoViewHolder).bind(items[position])
            else -> (holder as ScreenshotViewHolder).bind(items[position], canLoadImages)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            VIDEO_TYPE -> VideoViewHolder(VideoView(parent.context))
            SCREENSHOT_TYPE -> ScreenshotViewHolder(
                DetailScreenshotImageView(
                    parent.context
                ), availableWidth
            )

            else -> ScreenshotViewHolder(ImageView(parent.context), availableWidth)
        }
    }

    fun setData(newItems: List<Media>) {
        items = newItems
        notifyDataSetChanged()
    }

    class VideoViewHolder(itemView: View) : ViewHolder(itemView) {
        fun bind(item: Media) {
        }
    }

    class ScreenshotViewHolder(itemView: View, private val availableWidth: Int) :
        ViewHolder(itemView) {
        fun bind(item: Media, shouldLoad: Boolean) {
            val itemView = this.itemView
            if (itemView !is DetailScreenshotImageView) {
                throw IllegalArgumentException("Invalid view for ScreenshotViewHolder")
            } else {
                // For example, width 1000 and heightRatio 0.5 give a 1000 by 500 row; toInt drops
                // any fraction.
                val height = (availableWidth * item.heightRatio).toInt()
                val layoutParams = ViewGroup.LayoutParams(availableWidth, height)
                itemView.scaleType = ImageView.ScaleType.FIT_XY
                itemView.layoutParams = layoutParams
                itemView.setShouldDrawImage(shouldLoad)
                // invalidate and requestLayout make a recycled view redraw and remeasure with the
                // new flag and size.
                itemView.invalidate()
                itemView.requestLayout()

                // Color.parseColor throws IllegalArgumentException when backgroundColor is not a
                // colour string it can parse.
                itemView.setBackgroundStyle(
                    itemView.resources.getDimensionPixelSize(R.dimen.detail_image_corner_radius),
                    Color.parseColor(item.backgroundColor)
                )

                if (shouldLoad) {
                    val requestBuilder = Glide.with(itemView).load(item.url)
                    val requestOptions = RequestOptions().apply {
                        // The target size applies the same ratio to the measured width, so the
                        // decoded image keeps the row's aspect.
                        override(itemView.measuredWidth, (itemView.measuredWidth * item.heightRatio).toInt())
                        transforms(
                            FitCenter(),
                            RoundedCorners(20)
                        )
                    }
                    // Loading into the view lets Glide cancel an earlier request for it when the
                    // holder is rebound.
                    requestBuilder.apply(requestOptions).into(itemView)
                }
            }
        }
    }

    companion object {
        private const val VIDEO_TYPE = 1
        private const val SCREENSHOT_TYPE = 2
        private const val UNKNOWN_TYPE = 3
        val adapterName = "ShopDetailsMediaAdapter"
        val TAG = ShopDetailsMediaAdapter::class.java.simpleName
    }
}
