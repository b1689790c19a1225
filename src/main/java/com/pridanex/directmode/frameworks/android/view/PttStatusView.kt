/*
 * Draws a bitmap icon at the view centre with concentric stroked rings that grow outward from the
 * icon edge, fade as they grow, and start again at the icon edge once they pass a maximum radius.
 * The ring count, colour and stroke width are read from the current state on every frame. onDraw
 * owns the radii list: it adds, grows and wraps rings, then calls invalidate(), so the animation
 * repeats as long as the view is drawn. The state setter empties that list on the UI thread so the
 * rings restart under the new style.
 */
package com.pridanex.directmode.frameworks.android.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import app.common.AppUtils
import com.pridanex.directmode.R
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.properties.Delegates

class PttStatusView : View {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    enum class PttState {
        CONTACTING,
        ACTIVE,
        INACTIVE
    }

    /**
     * Clearing is posted to the view's message queue, so it runs between frames rather than during
     * onDraw's loop. Assigning the same state again leaves the running rings alone.
     */
    var state: PttState by Delegates.observable(PttState.CONTACTING) { _, prev, next ->
        if (prev != next) post { radii.clear() }
    }

    private val centerX: Int get() = width / 2
    private val centerY: Int get() = height / 2
    /**
     * Colour, stroke and count are looked up again on every draw, so a state change restyles rings
     * that are already visible.
     */
    private val circleColor: Int
        get() = when (state) {
            PttState.CONTACTING -> context.getColor(R.color.darkGrey)
            PttState.ACTIVE -> context.getColor(R.color.colorPrimary)
            PttState.INACTIVE -> context.getColor(R.color.darkGrey)
        }
    private val circleStroke: Float
        get() = when (state) {
            PttState.CONTACTING -> 1f.dpToPx
            PttState.ACTIVE -> 2f.dpToPx
            PttState.INACTIVE -> 1f.dpToPx
        }
    private val iconColor: Int
        get() = when (state) {
            PttState.CONTACTING -> context.getColor(R.color.darkGrey)
            PttState.ACTIVE -> context.getColor(R.color.colorPrimary)
            PttState.INACTIVE -> context.getColor(R.color.darkGrey)
        }
    private val Float.dpToPx: Float get() = AppUtils.dpToPx(this@PttStatusView, this)
    private val Int.dpToPx: Float get() = AppUtils.dpToPx(this@PttStatusView, this.toFloat())

    /**
     * This is the gap between rings, not where a ring starts, since each ring starts at the icon
     * radius.
     */
    private val initialRadius = 10f.dpToPx
    private val expandStep = 1f.dpToPx

    // Half the view width in dp plus 8dp, converted back to pixels.
    private val maxRadius: Float
        get() = (ceil(width.toFloat() / context.resources.displayMetrics.density) / 2 + 8f).dpToPx
    /**
     * A ring is only added while the list is smaller than this, so INACTIVE adds none.
     */
    private val numCircles: Int
        get() = when (state) {
            PttState.CONTACTING -> 3
            PttState.ACTIVE -> 6
            PttState.INACTIVE -> 0
        }

    /**
     * The bitmap is decoded once, on first use by onMeasure or onDraw.
     */
    private val icon by lazy { BitmapFactory.decodeResource(context.resources, R.mipmap.ptt_icon) }
    private val iconPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { color = context.getColor(R.color.colorPrimary) } }
    private val radii = mutableListOf<Float>()
    private val circlePaint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE } }

    override fun onDraw(canvas: Canvas) {
        iconPaint.colorFilter = PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)
        val iconLeft = centerX.toFloat() - icon.width / 2
        val iconTop = centerY.toFloat() - icon.height / 2
        canvas.drawBitmap(icon, iconLeft, iconTop, iconPaint)
        val iconRadius = (icon.width / 2).toFloat()

        // Start a new ring once the previous one has moved far enough out.
        if (radii.size < numCircles && (radii.lastOrNull()?.let { it >= initialRadius + iconRadius } != false)) {
            // With an empty list, lastOrNull() gives null and the check passes. Example: a 48px
            // icon (radius 24) and 10dp = 20px at density 2 mean the next ring waits until the
            // last one reaches 44px.
            radii.add(iconRadius)
        }

        for (i in radii.indices) {
            val r = radii[i]
            val newR = r + expandStep
            circlePaint.strokeWidth = circleStroke
            circlePaint.color = circleColor
            // Alpha falls linearly to zero at maxRadius. Example: width 240px at density 2 gives
            // ceil(120)/2 + 8 = 68dp, so maxRadius is 136px, and a ring at 68px gets (1 − 0.5) ×
            // 255 = 127.5, which rounds to 128.
            circlePaint.alpha = ((1f - r / maxRadius) * 255.0).roundToInt()
            canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), r, circlePaint)
            // A ring whose next step would pass maxRadius goes back to the icon edge instead of
            // being removed, so the list never shrinks here.
            radii[i] = if (newR <= maxRadius) newR else iconRadius
        }
        // Requests the next frame right away, keeping the animation running.
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored, and the size is always the icon plus 48dp in each
        // dimension.
        val desiredWidth = icon.width + 48.dpToPx
        val desiredHeight = icon.height + 48.dpToPx
        setMeasuredDimension(desiredWidth.roundToInt(), desiredHeight.roundToInt())
    }
}
