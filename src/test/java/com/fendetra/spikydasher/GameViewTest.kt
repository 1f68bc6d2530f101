/*
 * Drives GameView under Robolectric on a 2560 by 1440 landscape screen and reads its private state
 * through the reflection helpers. Most tests never call createSurface, so no GameThread runs and
 * each frame is one direct update call from the test thread. The tests that do create the surface
 * let the real thread run: they poll with waitFor and take the surface holder's lock before
 * touching the player.
 */
package com.fendetra.spikydasher

import android.content.Context
import android.view.MotionEvent
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = SCREEN)
class GameViewTest {

    /**
     * JUnit makes a new instance per test, so each test gets a fresh view; surfaceChanged at the
     * view's own size comes before any test.
     */
    private val view = launch().apply { sizeSurface() }

    /**
     * Runs frames on the test thread with no game thread racing it, so positions after a given
     * number of frames are repeatable.
     */
    private fun step(frames: Int = 1) = repeat(frames) { view.update() }

    private fun startRun() {
        view.tap()
        step(30)  // lands on the ground
    }

    @Test
    fun launchesToTheMenuWithTheLevelBuilt() {
        // At mdpi one dp is one pixel, so the qualifiers give a view of exactly 2560 by 1440
        // pixels.
        assertEquals(2560 to 1440, view.width to view.height)
        assertEquals(GameView.GameState.MENU, view.state)
        assertTrue(view.read<List<Platform>>("platforms").isNotEmpty())
        assertTrue(view.read<List<Obstacle>>("obstacles").isNotEmpty())
        assertTrue(view.coins.isNotEmpty())
    }

    @Test
    fun aTapOnTheMenuStartsARun() {
        view.tap()
        assertEquals(GameView.GameState.PLAYING, view.state)
        assertEquals(0, view.read<Int>("deaths"))
        assertEquals(0, view.gathered)
        assertEquals(0L, view.read<Long>("elapsedTime"))
    }

    @Test
    fun arrowButtonsMoveWhileHeldAndASecondFingerKeepsItsButton() {
        startRun()
        // Both points sit at y 1305, 135 px above the bottom edge, where this test expects the
        // left and right buttons.
        val left = 185f to 1305f
        val right = 315f to 1305f
        val player = view.player

        view.touch(MotionEvent.ACTION_DOWN, 0, right)
        var x = player.x
        step(5)
        assertTrue(player.x > x)

        // A second finger lands on the left button while the first still holds right, and then the
        // first lifts. Right is released and left is held, so each pointer keeps only its own
        // button.
        view.touch(MotionEvent.ACTION_POINTER_DOWN, 1, right, left)
        view.touch(MotionEvent.ACTION_POINTER_UP, 0, right, left)
        assertFalse(player.moveRight)
        assertTrue(player.moveLeft)
        x = player.x
        step(5)
        assertTrue(player.x < x)

        // Only one pointer is left, so the plain ACTION_UP at index 0 is that finger lifting.
        view.touch(MotionEvent.ACTION_UP, 0, left)
        assertFalse(player.moveLeft)
    }

    @Test
    fun aCoinTouchedIsCountedOnce() {
        startRun()
        val coin = view.coins.first()
        view.movePlayerTo(coin.x, coin.y)
        step(2)
        assertTrue(coin.isCollected)
        assertEquals(1, view.gathered)

        view.sizeSurface(view.width, view.height - 100)  // every coin moves and is to be gathered again
        // The resize rebuilds the level, so the count of gathered coins goes back to zero with the
        // coins.
        assertTrue(view.coins.none { it.isCollected })
        assertEquals(0, view.gathered)
    }

    @Test
    fun aSpikeOrAFallCountsADeathAndRespawnsKeepingCoins() {
        startRun()
        val coin = view.coins.first()
        view.movePlayerTo(coin.x, coin.y)
        step()

        val spike = view.read<List<Obstacle>>("obstacles").first { it.type == ObstacleType.SPIKE_UP }
        // 20 px right of and below a spike's corner is inside an upward spike, which kills the
        // player.
        view.movePlayerTo(spike.x + 20f, spike.y + 20f)
        step()
        assertEquals(1, view.read<Int>("deaths"))
        // The respawn point is (150, height minus 150), here (150, 1290).
        assertEquals(150f to view.height - 150f, view.player.x to view.player.y)

        // y of height plus 200 is 1640, below the screen, so the player counts as fallen.
        view.movePlayerTo(600f, view.height + 200f)
        step()
        assertEquals(2, view.read<Int>("deaths"))
        assertEquals(150f to view.height - 150f, view.player.x to view.player.y)
        // The coin gathered before both deaths is still counted and still marked collected.
        assertEquals(1, view.gathered)
        assertTrue(coin.isCollected)
    }

    @Test
    fun gatheringEveryCoinCompletesAndKeepsTheBestTime() {
        startRun()
        // Moving startTime 5000 ms back makes the finishing time at least 5 s.
        view.write("startTime", System.currentTimeMillis() - 5000)
        view.coins.forEach {
            view.movePlayerTo(it.x, it.y)
            step()
        }
        assertEquals(GameView.GameState.COMPLETE, view.state)
        val time = view.read<Long>("elapsedTime")
        assertTrue(time >= 5000)
        val prefs = view.context.getSharedPreferences("SpikyDasher", Context.MODE_PRIVATE)
        // The time is stored under "bestTime" in the "SpikyDasher" preferences. It equals this
        // run's time because no earlier best exists in a fresh test, and a newly launched view
        // reads it back.
        assertEquals(time, prefs.getLong("bestTime", 0))
        assertEquals(time, launch().read<Long>("bestTime"))

        // A tap on the complete screen starts a new run with every coin back.
        view.tap()
        assertEquals(GameView.GameState.PLAYING, view.state)
        assertEquals(0, view.gathered)
        assertTrue(view.coins.none { it.isCollected })
    }

    @Test
    fun gameThreadRunsUpdateUntilTheSurfaceIsDestroyed() {
        // Creating the surface starts the GameThread, which advances elapsedTime by itself.
        view.createSurface()
        view.tap()
        assertTrue(waitFor { view.read<Long>("elapsedTime") > 0 })

        view.destroySurface()
        val thread = view.read<GameThread>("gameThread")
        // By the time destroySurface returns, the thread has stopped and ended.
        assertFalse(thread.isRunning)
        assertFalse(thread.isAlive)
        val time = view.read<Long>("elapsedTime")
        Thread.sleep(100)
        // With no thread left, elapsedTime must not change over 100 ms.
        assertEquals(time, view.read<Long>("elapsedTime"))
    }

    @Test
    fun returningMidRunResumesTheLoopTimerAndCoins() {
        view.createSurface()
        view.tap()
        val coin = view.coins.first()
        // Frames run under the holder's lock, so the move never lands in the middle of an update.
        synchronized(view.surface) { view.movePlayerTo(coin.x, coin.y) }
        assertTrue(waitFor { view.gathered == 1 })

        view.destroySurface()
        val paused = view.read<Long>("pausedTime")
        Thread.sleep(1200)
        view.createSurface()
        view.sizeSurface()
        assertTrue(waitFor { view.read<Long>("elapsedTime") > paused })
        assertTrue(view.read<GameThread>("gameThread").isAlive)
        // The 1.2 s spent away must not count: with paused at 300 ms, the resumed time must be
        // above 300 and below 1100.
        assertTrue(view.read<Long>("elapsedTime") < paused + 800)
        assertEquals(1, view.gathered)
        // Only the coin gathered before leaving is still collected, matched by its position.
        assertEquals(listOf(coin.x to coin.y), view.coins.filter { it.isCollected }.map { it.x to it.y })
        view.destroySurface()
    }

    @Test
    fun aSurfaceChangeWaitsForTheFrameBeingDrawn() {
        // The same list is kept so the platforms can be read again after the resize.
        val platforms = view.read<List<Platform>>("platforms")
        val first = platforms.first()
        val locked = CountDownLatch(1)
        val changed = CountDownLatch(1)
        var drawn: Platform? = null
        // Holds the lock the way a frame does, then waits up to 1 s. sizeSurface must block until
        // this frame gives up the lock, so the frame still reads the old first platform.
        val frame = thread {
            synchronized(view.surface) {  // as GameThread holds it for update and draw
                locked.countDown()
                changed.await(1, TimeUnit.SECONDS)
                drawn = platforms.first()
            }
        }
        locked.await()
        view.sizeSurface()
        changed.countDown()
        frame.join()
        assertSame(first, drawn)
        // The level is rebuilt into the same list, which now holds new Platform objects.
        assertNotSame(first, platforms.first())
    }

    @Test
    fun wallSpikesStandDownTheirWalls() {
        val spikes = view.read<List<Obstacle>>("obstacles")
        // Eight spikes 40 px apart, at y 300, 340 and so on up to 580.
        val down = (0 until 8).map { 300f + 40f * it }
        // Right-pointing spikes stand on the left wall at x 50; left-pointing ones stand at width
        // minus 90, here 2470.
        for ((type, x) in listOf(ObstacleType.SPIKE_RIGHT to 50f, ObstacleType.SPIKE_LEFT to view.width - 90f)) {
            val wall = spikes.filter { it.type == type }
            assertEquals(down, wall.map { it.y })
            assertTrue(wall.all { it.x == x })
        }
        // On a lower screen, LevelBuilder puts no coin beside the lower wall spikes either.
        val coins = LevelBuilder(2560, 900).buildLevel1().collectibles
        // Builds the level directly for a 900 px high screen and checks the rectangle x below 180,
        // y 300 to 660.
        assertTrue(coins.none { it.x < 180f && it.y in 300f..660f })
    }
}
