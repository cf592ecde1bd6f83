/*
 * Checks, under Robolectric, the adapter that shows a shop's media list: which row view each media
 * type gets, how screenshot rows are sized and coloured before any image arrives, that loadImages
 * fetches and enables the images, that setData swaps the list, and which inputs binding refuses.
 * Each test builds an adapter with its list and 400, hands it to show, which measures and lays out
 * at once, and then inspects the resulting child views.
 */
package com.renratia.lifeshop.ui.shop

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View.MeasureSpec
import android.widget.ImageView
import android.widget.VideoView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renratia.lifeshop.R
import com.renratia.lifeshop.model.Media
import com.renratia.lifeshop.model.MediaType
import com.renratia.lifeshop.shop.views.DetailScreenshotImageView
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShopDetailsMediaAdapterTest {
    private val context = RuntimeEnvironment.getApplication()
    private val video = Media(MediaType.video, "", 1f, "#000000")

    private fun screenshot(ratio: Float, color: String = "#ff0000", url: String = "") =
        Media(MediaType.screenshot, url, ratio, color)

    private fun show(adapter: ShopDetailsMediaAdapter) = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        this.adapter = adapter
        relayout()
    }

    /**
     * Exact 400 by 2000 bounds: the width matches the 400 given to each adapter, and the height
     * leaves room for every row, so childCount equals the list size.
     */
    private fun RecyclerView.relayout() {
        measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY))
        layout(0, 0, 400, 2000)
    }

    /**
     * Swaps in a drawable that only records being drawn, then draws the row, so true means the
     * row's onDraw painted its image. It replaces the row's drawable, so call it only after the
     * real drawable has been read.
     */
    private fun drawsImage(row: ImageView): Boolean {
        var drawn = false
        row.setImageDrawable(object : ColorDrawable() {
            override fun draw(canvas: Canvas) {
                drawn = true
            }
        })
        row.draw(Canvas())
        return drawn
    }

    @Test
    fun rowsFollowMediaType() {
        val list = show(ShopDetailsMediaAdapter(listOf(video, screenshot(0.5f), screenshot(0.25f)), 400))
        assertEquals(3, list.childCount)
        assertTrue(list.getChildAt(0) is VideoView)
        assertTrue(list.getChildAt(1) is DetailScreenshotImageView)
        assertTrue(list.getChildAt(2) is DetailScreenshotImageView)
    }

    @Test
    fun screenshotRowIsSizedAndColouredBeforeImagesLoad() {
        val row = show(ShopDetailsMediaAdapter(listOf(screenshot(0.3339f, "#3366cc")), 400)).getChildAt(0) as ImageView
        assertEquals(400, row.width)
        // 400 × 0.3339 = 133.56, so the expected 133 shows that the row height is truncated, not
        // rounded.
        assertEquals(133, row.height)
        assertEquals(ImageView.ScaleType.FIT_XY, row.scaleType)
        val background = row.background as GradientDrawable
        assertEquals(context.resources.getDimension(R.dimen.detail_image_corner_radius), background.cornerRadius)
        assertEquals(Color.parseColor("#3366cc"), background.color!!.defaultColor)
        assertFalse(drawsImage(row))
    }

    @Test
    fun loadImagesFetchesEachScreenshotThroughGlide() {
        val file = File.createTempFile("shot", ".png")
        ImageIO.write(BufferedImage(4, 8, BufferedImage.TYPE_INT_RGB), "png", file)
        val adapter = ShopDetailsMediaAdapter(listOf(screenshot(0.5f, url = file.path)), 400)
        val list = show(adapter)
        adapter.loadImages()
        list.relayout()
        val row = list.getChildAt(0) as ImageView
        // Glide loads off the main thread and posts its result back, so idling the main looper and
        // sleeping lets that result arrive. The loop waits up to about five seconds; if no
        // drawable arrives, the next line throws on the null drawable.
        repeat(500) {
            if (row.drawable == null) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }
        assertEquals(100, row.drawable.intrinsicWidth)
        assertEquals(200, row.drawable.intrinsicHeight)
        assertTrue(drawsImage(row))
    }

    @Test
    fun setDataShowsTheNewList() {
        val adapter = ShopDetailsMediaAdapter(listOf(screenshot(0.5f)), 400)
        val list = show(adapter)
        adapter.setData(listOf(video, screenshot(0.5f)))
        // RecyclerView applies adapter changes on its next layout, so childCount shows the new
        // list only after this call.
        list.relayout()
        assertEquals(2, list.childCount)
        assertTrue(list.getChildAt(0) is VideoView)
    }

    @Test
    fun bindRefusesUnknownTypesAndUnreadableColours() {
        val unknown = assertThrows(IllegalArgumentException::class.java) {
            show(ShopDetailsMediaAdapter(listOf(Media(null, "", 1f, "#000000")), 400))
        }
        assertEquals("Invalid view for ScreenshotViewHolder", unknown.message)
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot read.
        assertThrows(IllegalArgumentException::class.java) {
            show(ShopDetailsMediaAdapter(listOf(screenshot(0.5f, "not a colour")), 400))
        }
    }
}
