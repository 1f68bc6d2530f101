package com.fendetra.spikydasher

import android.graphics.PixelFormat
import android.view.InputDevice
import android.view.MotionEvent
import org.robolectric.Robolectric
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSurfaceView

/**
 * Test helpers: launch the app, play the surface's part that Robolectric's SurfaceView does not,
 * touch the screen and read GameView's private state.
 */
const val SCREEN = "w2560dp-h1440dp-land-mdpi"

fun launch(): GameView =
    Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<GameView>(R.id.gameView)!!

val GameView.surface: ShadowSurfaceView.FakeSurfaceHolder
    get() = Shadow.extract<ShadowSurfaceView>(this).fakeSurfaceHolder

fun GameView.createSurface() = surface.callbacks.forEach { it.surfaceCreated(surface) }
fun GameView.sizeSurface(width: Int = this.width, height: Int = this.height) =
    surface.callbacks.forEach { it.surfaceChanged(surface, PixelFormat.RGBA_8888, width, height) }
fun GameView.destroySurface() = surface.callbacks.forEach { it.surfaceDestroyed(surface) }

private fun field(name: String) = GameView::class.java.getDeclaredField(name).apply { isAccessible = true }

@Suppress("UNCHECKED_CAST")
fun <T> GameView.read(name: String): T = field(name).get(this) as T
fun GameView.write(name: String, value: Any) = field(name).set(this, value)

val GameView.state: GameView.GameState get() = read("gameState")
val GameView.player: Player get() = read("player")
val GameView.coins: List<Collectible> get() = read("collectibles")
val GameView.gathered: Int get() = read("collectiblesGathered")

/** One touch event; [index] is the pointer that goes down or up, [points] every pointer on screen. */
fun GameView.touch(action: Int, index: Int, vararg points: Pair<Float, Float>) {
    val properties = Array(points.size) { MotionEvent.PointerProperties().apply { id = it } }
    val coords = Array(points.size) {
        MotionEvent.PointerCoords().apply { x = points[it].first; y = points[it].second; pressure = 1f }
    }
    val event = MotionEvent.obtain(0, 0, action or (index shl MotionEvent.ACTION_POINTER_INDEX_SHIFT),
        points.size, properties, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
    dispatchTouchEvent(event)
    event.recycle()
}

fun GameView.tap() {
    touch(MotionEvent.ACTION_DOWN, 0, width / 2f to height / 2f)
    touch(MotionEvent.ACTION_UP, 0, width / 2f to height / 2f)
}

/** Puts the player on a point, at rest. */
fun GameView.movePlayerTo(x: Float, y: Float) = player.apply {
    this.x = x
    this.y = y
    velocityX = 0f
    velocityY = 0f
}

/** Waits up to two seconds for the game thread to make [done] true. */
fun waitFor(done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 2000
    while (!done() && System.currentTimeMillis() < end) Thread.sleep(10)
    return done()
}
