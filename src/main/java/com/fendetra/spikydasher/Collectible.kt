package com.fendetra.spikydasher

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

class Collectible(var x: Float, var y: Float) {

    var isCollected = false
    private var pulseTimer = 0f
    private val radius = 20f

    fun update() {
        pulseTimer += 0.1f
    }

    fun draw(canvas: Canvas, paint: Paint) {
        // Collected items draw nothing, so a collected item can stay in the list without showing.
        if (isCollected) return

        // The pulse swings between -5 and +5. At 0.1 per update, one full cycle takes about 63
        // updates, roughly one second at 60 FPS.
        val pulse = Math.sin(pulseTimer.toDouble()).toFloat() * 5

        // 1. PULSING NEON GLOW (Outer Layers)
        // Outer layer of glow (transparent pink/purple)
        paint.color = Color.parseColor("#4DFF00FF")
        paint.style = Paint.Style.FILL
        // The outer glow radius ranges from 25 to 35 with the pulse.
        canvas.drawCircle(x, y, radius + 10 + pulse, paint)

        // Middle layer of glow (Solid Neon Green)
        paint.color = Color.parseColor("#00FF00")
        canvas.drawCircle(x, y, radius + (pulse / 2), paint)

        // 2. THE INNER STAR (Yellowish-Green Core)
        paint.color = Color.parseColor("#7FFF00") // Chartreuse
        canvas.drawCircle(x, y, radius / 2 + (pulse / 2), paint)

        // 3. THE WHITE CENTER (The "Hot" Core)
        paint.color = Color.WHITE
        canvas.drawCircle(x, y, radius / 4, paint)

        // 4. THE DARK GREEN BORDER (Outer Border)
        paint.color = Color.parseColor("#228B22") // Forest Green
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 3f
        // The border uses the same radius as the green layer, so it traces that layer's edge as it
        // pulses.
        canvas.drawCircle(x, y, radius + (pulse / 2), paint)

        // Reset paint style
        paint.style = Paint.Style.FILL
    }

    fun checkCollision(player: Player): Boolean {
        // Returns false once collected, so the same item cannot be counted twice.
        if (isCollected) return false

        val dx = x - player.x
        val dy = y - player.y
        val distance = Math.sqrt((dx * dx + dy * dy).toDouble())

        // The player is treated as a circle of diameter player.size. A hit needs the centre
        // distance to be strictly less than the two radii added together.
        return distance < (radius + player.size / 2)
    }
}
