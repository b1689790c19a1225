/*
 * Draws one horizontal sine wave as a stroked path across the full view width, and shifts its
 * phase on every frame so the wave appears to travel. Every constructor passes either the XML
 * attributes or nothing to loadAttributes. That method reads the styleable values, or uses fixed
 * defaults, and hands them to applyParams, which stores the fields and builds a fresh Paint and
 * Path. onDraw rebuilds the path from those fields, draws it, advances the phase and requests
 * another draw.
 */
package com.pridanex.directmode.frameworks.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.pridanex.directmode.R
import kotlin.math.sin

class WaveFormView : View {

    /**
     * Initialize view with arguments
     */
    constructor(context: Context) : super(context) {
        loadAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        loadAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        loadAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        loadAttributes(context, attrs)
    }

    private lateinit var path: Path

    private var phase: Float = 0f
    private var frequency: Float = 0f
    var amplitude: Float = 0f
        private set
    private var phaseStep: Float = 0f
    private var pointSpacing: Float = 0f

    private var strokeWidth: Float = 0f
    private lateinit var paint: Paint

    /**
     * Without attrs, the same defaults used as fallbacks below are applied directly. The
     * TypedArray is recycled in finally even if reading fails.
     */
    fun loadAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            applyParams(0f, 440f, 0.5f, 0.01f, -0.15f, 2f, 3f, Color.WHITE)
            return
        }
        val arr = context.obtainStyledAttributes(attrs, R.styleable.WaveFormView, 0, 0)
        try {
            applyParams(
                arr.getFloat(5, 0f),
                arr.getFloat(1, 440f),
                arr.getFloat(0, 0.5f),
                arr.getFloat(2, 0.01f),
                arr.getFloat(6, -0.15f),
                arr.getFloat(7, 2f),
                arr.getFloat(4, 3f),
                arr.getColor(3, Color.WHITE)
            )
        } finally {
            arr.recycle()
        }
    }

    /**
     * Replaces paint and path each time it is called. Amplitude is a fraction of the usable
     * half-height, not a pixel value.
     */
    fun applyParams(phase: Float,
                    frequency: Float,
                    amplitude: Float,
                    ignoredIdleAmplitude: Float,
                    phaseStep: Float,
                    pointSpacing: Float,
                    strokeWidth: Float,
                    color: Int
    ) {
        this.phase = phase
        this.frequency = frequency
        this.amplitude = amplitude
        this.phaseStep = phaseStep
        this.pointSpacing = pointSpacing

        this.strokeWidth = strokeWidth
        paint = Paint().apply { this.color = color }

        @Suppress("UNUSED_VARIABLE")
        val bounds = Rect()
        path = Path()
    }

    // No-op.
    internal fun setStraightLine(setStraight: Boolean) {
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        path.reset()

        paint.strokeWidth = strokeWidth
        // Integer division happens before the conversion, so an odd height loses half a pixel.
        val halfHeight = (height / 2).toFloat()
        val width = width.toFloat()

        val adj = 4f
        // Keeps peaks 4px inside the edges. Example: height 100 gives (50 − 4) × 0.5 = 23px peak.
        val scaledAmplitude = (halfHeight - adj) * amplitude

        var x = 0f
        // Samples one spacing past the width so the line reaches the right edge. Example: width
        // 100 with spacing 3 samples 0, 3, …, 102.
        while (x < width + pointSpacing) {
            // The angle depends on x/width, so the number of cycles across the view stays the same
            // at any pixel width.
            val y = sin(frequency * 0.6283185307179586 * (x / width) + phase) * scaledAmplitude
            val adjY = halfHeight + y.toFloat()

            // Only the first sample starts the subpath, and each later one joins it with a line.
            if (x == 0f) path.moveTo(x, adjY) else path.lineTo(x, adjY)
            x += pointSpacing
        }

        paint.apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
        canvas.drawPath(path, paint)

        // Update the waves phase-shift
        phase += phaseStep

        // Schedules the next frame, so the wave animates continuously.
        postInvalidate()
    }
}
