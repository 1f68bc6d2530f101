/*
 * Draws one spike triangle facing a chosen direction onto an Android Canvas, and returns a
 * slightly inset box for it. draw picks one of four path builders by type. Each builder fills a
 * triangle spanning the whole width-by-height box and then strokes the same path, and the up and
 * down builders also add a small highlight. A width above 40 stretches the one triangle instead of
 * repeating it. Every builder changes the shared Paint's colour, style and stroke width, and
 * afterwards restores only the style to FILL.
 */
package com.fendetra.spikydasher

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

class Obstacle(
    var x: Float,              // Starting x position for this column
    var y: Float,
    val type: ObstacleType,
    var width: Float = 40f
) {
    /**
     * Fixed at 40 whatever the width. For left and right spikes it is the vertical size, and width
     * is the horizontal size.
     */
    val height: Float = 40f    // Single spike height

    fun draw(canvas: Canvas, paint: Paint) {
        when (type) {
            ObstacleType.SPIKE_UP -> drawSpikeUp(canvas, paint)
            ObstacleType.SPIKE_DOWN -> drawSpikeDown(canvas, paint)
            ObstacleType.SPIKE_LEFT -> drawSpikeLeft(canvas, paint)
            ObstacleType.SPIKE_RIGHT -> drawSpikeRight(canvas, paint)
        }
    }

    /**
     * The base lies on y + height and the apex at y, so y marks the spike's tip rather than the
     * surface it stands on.
     */
    private fun drawSpikeUp(canvas: Canvas, paint: Paint) {
        // Draw spike pointing UP (for ground)
        paint.color = Color.parseColor("#9ACD32")
        paint.style = Paint.Style.FILL

        val spikePath = Path().apply {
            moveTo(x, y + height)          // Bottom-left (where it attaches)
            lineTo(x + width / 2, y)       // Top point
            lineTo(x + width, y + height)  // Bottom-right
            close()
        }

        canvas.drawPath(spikePath, paint)

        // Inner highlight
        paint.color = Color.parseColor("#B5E550")
        // A thin sliver in the left half, running from 5 in at the base to just below the apex.
        // Only its apex follows the width.
        val innerSpike = Path().apply {
            moveTo(x + 5f, y + height)
            lineTo(x + width / 2, y + 5f)
            lineTo(x + width / 2 - 5f, y + 10f)
            close()
        }
        canvas.drawPath(innerSpike, paint)

        // Border
        paint.color = Color.parseColor("#556B2F")
        // The border is drawn after the fills so the fills do not cover it.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 4f
        canvas.drawPath(spikePath, paint)

        // Restores the style only. The colour and the 4px stroke width stay as left here for the
        // next user of paint.
        paint.style = Paint.Style.FILL
    }

    /**
     * The base lies on y and the apex at y + height, so y marks the ceiling surface.
     */
    private fun drawSpikeDown(canvas: Canvas, paint: Paint) {
        // Draw spike pointing DOWN (for ceiling)
        paint.color = Color.parseColor("#9ACD32")
        paint.style = Paint.Style.FILL

        val spikePath = Path().apply {
            moveTo(x, y)                   // Top-left (where it attaches)
            lineTo(x + width / 2, y + height)  // Bottom point
            lineTo(x + width, y)           // Top-right
            close()
        }

        canvas.drawPath(spikePath, paint)

        // Inner highlight
        paint.color = Color.parseColor("#B5E550")
        val innerSpike = Path().apply {
            moveTo(x + 5f, y)
            lineTo(x + width / 2, y + height - 5f)
            lineTo(x + width / 2 - 5f, y + height - 10f)
            close()
        }
        canvas.drawPath(innerSpike, paint)

        // Border
        paint.color = Color.parseColor("#556B2F")
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 4f
        canvas.drawPath(spikePath, paint)

        paint.style = Paint.Style.FILL
    }

    /**
     * The base is the right edge at x + width and the point is at x, halfway down. Side spikes get
     * no highlight.
     */
    private fun drawSpikeLeft(canvas: Canvas, paint: Paint) {
        // Draw spike pointing LEFT (for right wall)
        paint.color = Color.parseColor("#9ACD32")
        paint.style = Paint.Style.FILL

        val spikePath = Path().apply {
            moveTo(x + width, y)           // Top-right (where it attaches)
            lineTo(x, y + height / 2)      // Left point
            lineTo(x + width, y + height)  // Bottom-right
            close()
        }

        canvas.drawPath(spikePath, paint)

        // Border
        paint.color = Color.parseColor("#556B2F")
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 4f
        canvas.drawPath(spikePath, paint)

        paint.style = Paint.Style.FILL
    }

    /**
     * The base is the left edge at x and the point is at x + width, halfway down.
     */
    private fun drawSpikeRight(canvas: Canvas, paint: Paint) {
        // Draw spike pointing RIGHT (for left wall)
        paint.color = Color.parseColor("#9ACD32")
        paint.style = Paint.Style.FILL

        val spikePath = Path().apply {
            moveTo(x, y)                   // Top-left (where it attaches)
            lineTo(x + width, y + height / 2)  // Right point
            lineTo(x, y + height)          // Bottom-left
            close()
        }

        canvas.drawPath(spikePath, paint)

        // Border
        paint.color = Color.parseColor("#556B2F")
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 4f
        canvas.drawPath(spikePath, paint)

        paint.style = Paint.Style.FILL
    }

    /**
     * Inset by 5 on every side, so a 40 by 40 spike at (100, 200) gives a 30 by 30 box from (105,
     * 205) to (135, 235). The box still covers the triangle's empty corners.
     */
    fun getBounds(): RectF {
        // Return bounds of entire strip
        val shrink = 5f
        return RectF(
            x + shrink,
            y + shrink,
            x + width - shrink,
            y + height - shrink
        )
    }
}
