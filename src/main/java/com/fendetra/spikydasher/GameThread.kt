/*
 * Runs the game loop on its own thread. Each pass locks the surface canvas, then calls the view's
 * update and draw while holding the surface holder's lock, and posts the canvas. It then sleeps
 * for whatever remains of the frame budget. The loop keeps going while isRunning is true, so
 * another thread stops it by clearing that flag.
 */
package com.fendetra.spikydasher

import android.graphics.Canvas
import android.view.SurfaceHolder

class GameThread(
    private val surfaceHolder: SurfaceHolder,
    private val gameView: GameView
) : Thread() {

    @Volatile var isRunning = false
    private val targetFPS = 60
    /**
     * Integer division gives 16 ms per frame, so the real cap is slightly above 60 frames per
     * second.
     */
    private val targetTime: Long = (1000 / targetFPS).toLong()

    override fun run() {
        var startTime: Long
        var timeMillis: Long
        var waitTime: Long

        while (isRunning) {
            startTime = System.currentTimeMillis()
            canvas = null

            try {
                canvas = surfaceHolder.lockCanvas()
                synchronized(surfaceHolder) {
                    gameView.update()
                    canvas?.let { gameView.draw(it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                canvas?.let {
                    try {
                        surfaceHolder.unlockCanvasAndPost(it)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            timeMillis = System.currentTimeMillis() - startTime
            waitTime = targetTime - timeMillis

            try {
                if (waitTime > 0) {
                    sleep(waitTime)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private var canvas: Canvas? = null
    }
}
