/*
 * The ImageView of a screenshot row: it always paints its rounded, coloured background, and paints
 * its image only once setShouldDrawImage(true) has been called.
 */
package com.renratia.lifeshop.shop.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView

class DetailScreenshotImageView(context: Context) : ImageView(context) {
    private var shouldDrawImage = false

    fun setShouldDrawImage(shouldDraw: Boolean) {
        shouldDrawImage = shouldDraw
    }

    fun setBackgroundStyle(cornerRadius: Int, color: Int) {
        background = GradientDrawable().apply {
            this.cornerRadius = cornerRadius.toFloat()
            setColor(color)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // View.draw paints the background before onDraw, so skipping onDraw leaves the background.
        if (shouldDrawImage) {
            super.onDraw(canvas)
        }
    }
}
