package com.fendetra.spikydasher

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the game with Robolectric as its host: `mvn test -Dtest=GameLauncher`. It plays the part
 * of the screen's surface that Robolectric's SurfaceView never plays, lets the real GameThread run,
 * taps once to start a run, writes what the view draws to target/spikydasher.png and prints the
 * state it sees. Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GameLauncher {

    @Test
    fun play() {
        val view = launch()
        view.createSurface()
        view.sizeSurface()
        Thread.sleep(500)
        view.tap()
        Thread.sleep(1500)

        val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        synchronized(view.surface) {
            view.draw(Canvas(picture))
            val player = view.player
            println("state ${view.state}, time ${view.read<Long>("elapsedTime")} ms, " +
                "deaths ${view.read<Int>("deaths")}, coins ${view.gathered} of ${view.coins.size}, " +
                "player at (${player.x}, ${player.y}) on ground ${player.isOnGround}, " +
                "game thread alive ${view.read<GameThread>("gameThread").isAlive}")
        }
        val file = File("target/spikydasher.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote ${file.absolutePath}")
        view.destroySurface()
    }
}
