/*
 * Filters a level's spikes and collectibles against its platforms and the screen edges, and
 * returns a copy that holds only the ones that pass. validateAndFix first keeps each spike that
 * sits on a platform edge matching its direction. It then builds padded hazard boxes from the kept
 * spikes only, so a spike that was removed no longer blocks a coin. A coin is dropped if its
 * square bounds overlap a hazard box, a wall strip or any platform. The number, name and platforms
 * pass through unchanged, and the counts before and after are logged.
 */
package com.fendetra.spikydasher

import android.graphics.RectF
import android.util.Log
import kotlin.math.abs

class LevelValidator(
    private val screenWidth: Int,
    private val screenHeight: Int
) {
    private val TAG = "LevelValidator"

    /**
     * Half the side of the square used as a coin's bounds. It is also added to the width of each
     * wall strip.
     */
    private val collectibleRadius = 30f
    /**
     * Width of the band at each side of the screen that counts as wall.
     */
    private val wallThickness = 50f
    /**
     * Depth of one spike. It sets the size of each hazard box and how far left of its platform a
     * left-pointing spike must start.
     */
    private val spikeHeight = 40f

    // Tolerance when matching spikes to platforms
    private val safetyMargin = 10f

    /**
     * Returns a new LevelData and does not change the input. The same platforms list instance is
     * reused.
     */
    fun validateAndFix(levelData: LevelData): LevelData {
        val validSpikes = validateSpikePlacement(levelData.spikeZones, levelData.platforms)
        val validCollectibles = validateCollectibles(
            levelData.collectibles,
            levelData.platforms,
            validSpikes
        )

        Log.d(TAG, "Validation complete for level ${levelData.levelNumber}:")
        Log.d(TAG, "  Spikes: ${levelData.spikeZones.size} -> ${validSpikes.size}")
        Log.d(TAG, "  Collectibles: ${levelData.collectibles.size} -> ${validCollectibles.size}")

        return LevelData(
            levelNumber = levelData.levelNumber,
            name = levelData.name,
            platforms = levelData.platforms,
            spikeZones = validSpikes,
            collectibles = validCollectibles
        )
    }

    /**
     * Keeps the input order. Each spike is judged alone against the platforms, never against other
     * spikes, and empty input gives an empty list.
     */
    private fun validateSpikePlacement(spikeZones: List<SpikeZone>, platforms: List<PlatformData>): List<SpikeZone> {
        val validSpikes = mutableListOf<SpikeZone>()

        for (spike in spikeZones) {
            val isValid = when (spike.type) {
                ObstacleType.SPIKE_UP -> isSpikeUpValid(spike, platforms)
                ObstacleType.SPIKE_DOWN -> isSpikeDownValid(spike, platforms)
                ObstacleType.SPIKE_LEFT -> isSpikeLeftValid(spike, platforms)
                ObstacleType.SPIKE_RIGHT -> isSpikeRightValid(spike, platforms)
            }

            if (isValid) {
                validSpikes.add(spike)
            } else {
                Log.w(TAG, "Removed invalid ${spike.type} at (${spike.spikeStartX}, ${spike.platformY})")
            }
        }

        return validSpikes
    }

    /**
     * Passes when platformY is within 10 of some platform's top and the strip fits that platform's
     * span widened by 10 at each end. For example, a platform at x 100 with width 200 allows
     * 90..310, so a spike at 280 with width 40 ends at 320 and fails. The first match returns
     * true.
     */
    private fun isSpikeUpValid(spike: SpikeZone, platforms: List<PlatformData>): Boolean {
        if (platforms.isEmpty()) return false

        for (platform in platforms) {
            val platformTop = platform.y
            val platformLeft = platform.x
            val platformRight = platform.x + platform.width

            // The test is strict, so a gap of exactly 10 does not match.
            val yMatch = abs(spike.platformY - platformTop) < safetyMargin
            val xWithinRange = spike.spikeStartX >= platformLeft - safetyMargin &&
                    (spike.spikeStartX + spike.spikeWidth) <= platformRight + safetyMargin

            if (yMatch && xWithinRange) {
                return true
            }
        }
        return false
    }

    /**
     * Same test as for up spikes, but against each platform's bottom edge (y + height), where a
     * downward spike hangs.
     */
    private fun isSpikeDownValid(spike: SpikeZone, platforms: List<PlatformData>): Boolean {
        if (platforms.isEmpty()) return false

        for (platform in platforms) {
            val platformBottom = platform.y + platform.height
            val platformLeft = platform.x
            val platformRight = platform.x + platform.width

            val yMatch = abs(spike.platformY - platformBottom) < safetyMargin
            val xWithinRange = spike.spikeStartX >= platformLeft - safetyMargin &&
                    (spike.spikeStartX + spike.spikeWidth) <= platformRight + safetyMargin

            if (yMatch && xWithinRange) {
                return true
            }
        }
        return false
    }

    /**
     * Only a platform whose right edge is within 10 of the screen's right side qualifies.
     * spikeStartX must be within 10 of platform.x - 40, and spikeWidth runs downward from
     * platformY and must fit the platform's height widened by 10. For example, on a screen 1080
     * wide with a platform at x 1030, y 200, height 300, a spike at 990 with platformY 200 and
     * width 280 passes.
     */
    private fun isSpikeLeftValid(spike: SpikeZone, platforms: List<PlatformData>): Boolean {
        if (platforms.isEmpty()) return false

        for (platform in platforms) {
            val platformRight = platform.x + platform.width
            val touchingRightWall = platformRight >= screenWidth - safetyMargin
            val xMatch = touchingRightWall &&
                    abs(spike.spikeStartX - (platform.x - spikeHeight)) < safetyMargin

            val yWithinRange = spike.platformY >= platform.y - safetyMargin &&
                    (spike.platformY + spike.spikeWidth) <= platform.y + platform.height + safetyMargin

            if (xMatch && yWithinRange) {
                return true
            }
        }
        return false
    }

    /**
     * Mirror of the left-spike test. The platform must start within 10 of x 0, and spikeStartX is
     * compared with platform.width, which is the right edge of a platform that starts at 0. The
     * vertical fit is the same as for left spikes.
     */
    private fun isSpikeRightValid(spike: SpikeZone, platforms: List<PlatformData>): Boolean {
        if (platforms.isEmpty()) return false

        for (platform in platforms) {
            val touchingLeftWall = platform.x < safetyMargin
            val xMatch = touchingLeftWall &&
                    abs(spike.spikeStartX - platform.width) < safetyMargin

            val yWithinRange = spike.platformY >= platform.y - safetyMargin &&
                    (spike.platformY + spike.spikeWidth) <= platform.y + platform.height + safetyMargin

            if (xMatch && yWithinRange) {
                return true
            }
        }
        return false
    }

    /**
     * Builds the hazard and wall boxes once per call, then tests each coin against them and
     * against every platform. A coin is kept only when it overlaps none of them, and when several
     * apply the logged reason follows the order hazard, wall, platform.
     */
    private fun validateCollectibles(
        collectibles: List<CollectibleData>,
        platforms: List<PlatformData>,
        spikeZones: List<SpikeZone>
    ): List<CollectibleData> {
        val validCollectibles = mutableListOf<CollectibleData>()

        val hazardZones = buildHazardZones(spikeZones)
        val wallZones = buildWallZones()

        for (coin in collectibles) {
            // COIN BOUNDING BOX
            val coinBounds = RectF(
                coin.x - collectibleRadius,
                coin.y - collectibleRadius,
                coin.x + collectibleRadius,
                coin.y + collectibleRadius
            )

            // INSIDE SPIKE ZONE?
            val insideHazard = hazardZones.any { hazard ->
                RectF.intersects(coinBounds, hazard)
            }

            // INSIDE WALL?
            val insideWall = wallZones.any { wall ->
                RectF.intersects(coinBounds, wall)
            }

            // INSIDE PLATFORM?
            val insidePlatform = platforms.any { platform ->
                val platformBounds = RectF(
                    platform.x,
                    platform.y,
                    platform.x + platform.width,
                    platform.y + platform.height
                )
                // RectF.intersects needs overlap with positive area. So a coin at platform.y - 30,
                // whose box bottom lies exactly on the platform top, is kept.
                RectF.intersects(coinBounds, platformBounds)
            }

            if (insideHazard || insideWall || insidePlatform) {
                val reason = when {
                    insideHazard -> "hazard"
                    insideWall -> "wall"
                    insidePlatform -> "platform"
                    else -> "unknown"
                }
                Log.w(TAG, "Removed collectible at (${coin.x}, ${coin.y}) - inside $reason")
            } else {
                validCollectibles.add(coin)
            }
        }

        return validCollectibles
    }

    /**
     * Each box is the spike's 40 by 40 cell padded by 35 on every side, 110 wide in total. A spike
     * cell at x 100 therefore rejects coin centres strictly between x 35 and 205 wherever they
     * also overlap vertically.
     */
    private fun buildHazardZones(spikeZones: List<SpikeZone>): List<RectF> {
        val hazards = mutableListOf<RectF>()

        for (spike in spikeZones) {
            var xPos = spike.spikeStartX
            // One 40-wide box per spike along the strip; e.g. spikeWidth 120 gives boxes at
            // startX, +40, +80. A zero or negative width adds none. Wall spikes run down their
            // wall from platformY, at x spikeStartX.
            val alongWall = spike.type == ObstacleType.SPIKE_LEFT || spike.type == ObstacleType.SPIKE_RIGHT
            while (xPos < spike.spikeStartX + spike.spikeWidth) {
                val yPos = when (spike.type) {
                    // Up spikes occupy the 40 above platformY; down spikes extend downward from
                    // platformY.
                    ObstacleType.SPIKE_UP -> spike.platformY - spikeHeight
                    ObstacleType.SPIKE_DOWN -> spike.platformY
                    // For wall spikes the offset along the strip becomes a y offset. With
                    // spikeStartX 990, platformY 200 and spikeWidth 80, the boxes sit at y 200 and
                    // 240, both at x 990.
                    ObstacleType.SPIKE_LEFT, ObstacleType.SPIKE_RIGHT -> spike.platformY + xPos - spike.spikeStartX
                }
                val spikeX = if (alongWall) spike.spikeStartX else xPos

                // 35f safety margin around each spike for coins
                hazards.add(RectF(
                    spikeX - 35f,
                    yPos - 35f,
                    spikeX + spikeHeight + 35f,
                    yPos + spikeHeight + 35f
                ))

                // The step equals one spike's size. If the width is not a multiple of 40, the last
                // box reaches past the strip's end: width 100 gives boxes at offsets 0, 40 and 80.
                xPos += 40f
            }
        }

        return hazards
    }

    /**
     * Each strip spans the full height and is 80 wide. A coin therefore needs its centre at least
     * 110 from each side edge: at x 110 its box ends at 80 and only touches the strip.
     */
    private fun buildWallZones(): List<RectF> {
        return listOf(
            RectF(0f, 0f, wallThickness + collectibleRadius, screenHeight.toFloat()),
            RectF(screenWidth - wallThickness - collectibleRadius, 0f, screenWidth.toFloat(), screenHeight.toFloat())
        )
    }
}
