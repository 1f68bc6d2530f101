/*
 * Hands LevelValidator a hand-made level for a 1000 by 800 screen and checks which spike zones and
 * coins validateAndFix keeps. The kept ones must come out in their original order.
 */
package com.fendetra.spikydasher

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LevelValidatorTest {

    @Test
    fun dropsMisplacedSpikesAndCoinsAndKeepsWhatIsValid() {
        val onPlatform = SpikeZone(100f, 500f, 150f, 80f, ObstacleType.SPIKE_UP)
        // Nothing lies under this zone at y 300, so it is dropped.
        val floating = SpikeZone(600f, 300f, 600f, 80f, ObstacleType.SPIKE_UP)
        val onLeftWall = SpikeZone(50f, 300f, 50f, 300f, ObstacleType.SPIKE_RIGHT)
        val clear = CollectibleData(400f, 440f)
        // This coin sits beside the dropped zone and stays, so coins are checked only against the
        // zones that are kept.
        val underDroppedSpike = CollectibleData(640f, 250f)
        val level = LevelData(
            1, "test",
            listOf(PlatformData(100f, 500f, 400f, 30f), PlatformData(0f, 0f, 50f, 800f)),
            listOf(onPlatform, floating, onLeftWall),
            listOf(
                clear, underDroppedSpike,
                CollectibleData(200f, 440f),  // beside the spikes on the platform
                CollectibleData(140f, 600f),  // beside the wall spikes, far down the wall
                CollectibleData(60f, 250f),   // in the wall
                CollectibleData(300f, 510f)   // in the platform
            )
        )

        // Of six coins, only the first two pass; the rest touch a kept zone, the wall or the
        // platform.
        val valid = LevelValidator(1000, 800).validateAndFix(level)

        assertEquals(listOf(onPlatform, onLeftWall), valid.spikeZones)
        assertEquals(listOf(clear, underDroppedSpike), valid.collectibles)
    }
}
