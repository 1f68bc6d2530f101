/*
 * Holds a rectangle's position and size, paints it as a platform onto a Canvas, and returns its
 * full rectangle with no inset.
 */
package com.fendetra.spikydasher

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

class Platform(
    var x: Float,
    var y: Float,
    var width: Float,
    var height: Float
) {
    /**
     * Layers the body, an 8-tall top band, a 4px border, and then 2px vertical lines every 40 from
     * the left edge. The lines stop before the right edge, so width 120 gives lines at x+40 and
     * x+80.
     */
    fun draw(canvas: Canvas, paint: Paint) {
        // Draw platform body
        paint.color = Color.parseColor("#9ACD32")
        paint.style = Paint.Style.FILL
        canvas.drawRect(x, y, x + width, y + height, paint)

        // Draw top highlight
        paint.color = Color.parseColor("#B5E550")
        canvas.drawRect(x, y, x + width, y + 8f, paint)

        // Draw border
        paint.color = Color.parseColor("#556B2F")
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 4f
        canvas.drawRect(x, y, x + width, y + height, paint)

        // Draw texture lines
        paint.strokeWidth = 2f
        paint.color = Color.parseColor("#6B8E23")
        var lineX = x + 40f
        while (lineX < x + width) {
            canvas.drawLine(lineX, y, lineX, y + height, paint)
            lineX += 40f
        }

        // Restores FILL. The colour and the 2px stroke width stay changed.
        paint.style = Paint.Style.FILL
    }

    fun getBounds(): RectF = RectF(x, y, x + width, y + height)
}
