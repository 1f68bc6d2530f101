/*
 * Runs a lone Player against the level 1 platforms for a 2560 by 1440 screen, calling update once
 * per frame without any GameView.
 */
package com.fendetra.spikydasher

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    /**
     * Copies the laid-out PlatformData into the Platform objects that update collides with.
     */
    private val platforms = LevelBuilder(2560, 1440).buildLevel1().platforms.map {
        Platform(it.x, it.y, it.width, it.height)
    }

    private fun player(x: Float, y: Float) = Player(x, y).apply {
        screenWidth = 2560f
        screenHeight = 1440f
    }

    @Test
    fun aJumpFromStandingIsFullOnEveryFrameAndLeavesTheDoubleJump() {
        // Landing and then waiting 30, 31 or 32 frames shows the jump strength does not depend on
        // which frame the jump comes on.
        for (frame in 0..2) {
            // (150, 1290) is the same spawn point GameView uses on this screen.
            val player = player(150f, 1290f)
            repeat(30 + frame) { player.update(platforms) }
            player.jump()
            // The first jump from the ground gives -22 and keeps the double jump, which then gives
            // -20.
            assertEquals(-22f, player.velocityY)
            assertTrue(player.canDoubleJump)
            player.update(platforms)
            player.jump()
            assertEquals(-20f, player.velocityY)
        }
    }

    @Test
    fun fallingWhilePressingTowardASideWallSlidesAndJumpsAway() {
        // x 100 is near the left wall and 2460 near the right one, and the player presses toward
        // whichever wall is near.
        for ((x, towardLeft) in listOf(100f to true, 2460f to false)) {
            val player = player(x, 200f).apply {
                moveLeft = towardLeft
                moveRight = !towardLeft
                // Cleared here so the test shows that starting a wall slide gives the double jump
                // back.
                canDoubleJump = false
            }
            repeat(10) { player.update(platforms) }
            assertTrue(player.isWallSliding)
            assertTrue(player.velocityY <= 2f)
            assertTrue(player.canDoubleJump)
            player.jump()
            assertEquals(if (towardLeft) 12f else -12f, player.velocityX)
            val wallX = player.x
            player.update(platforms)  // still pressing toward the wall
            // The wall jump carries the player more than 5 px away in one frame, even while still
            // pressing toward the wall.
            assertTrue(if (towardLeft) player.x > wallX + 5f else player.x < wallX - 5f)
        }
    }
}
