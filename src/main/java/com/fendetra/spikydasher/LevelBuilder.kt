/*
 * Builds the fixed layout of level 1 in three parts: platforms, spike zones placed on them, and
 * collectible positions kept only where they clear every spike and platform. buildLevel1 is the
 * entry point. It resets the three shared lists and then runs the layers in order, because the
 * hazard boxes read the spike zones and collectible placement reads both the platforms and the
 * spike zones. X positions are absolute. Most rows sit a fixed distance above the screen bottom,
 * so the vertical layout and the rightmost pieces follow the screen size.
 */
package com.fendetra.spikydasher

import android.graphics.RectF

class LevelBuilder(private val screenWidth: Int, private val screenHeight: Int) {

    // World configuration
    private val platformHeight = 30f
    /**
     * Top of the ground floor sits 100 px above the screen bottom, so a 30 px ground platform ends
     * 70 px above the bottom.
     */
    private val groundY = screenHeight - 100f // Ground level

    private val collectibleRadius = 30f
    /**
     * This margin is added on every side of a spike's area when the hazard map is built.
     */
    private val safetyBuffer = 80f

    // Storage
    private val allPlatforms = mutableListOf<PlatformData>()
    private val allSpikeZones = mutableListOf<SpikeZone>()
    private val allHazardZones = mutableListOf<RectF>()

    fun buildLevel1(): LevelData {
        // Clearing first lets the builder be reused; without it a second call would append a
        // duplicate set of platforms and spikes.
        allPlatforms.clear()
        allSpikeZones.clear()
        allHazardZones.clear()

        // Layer 1: Build safe surfaces
        buildPlatforms()

        // Layer 2: Place threats on surfaces
        buildSpikes()

        // Layer 3: Generate hazard map for ball placement
        buildHazardMap()

        // Layer 4: Generate validated collectible positions
        val collectibles = generateValidatedCollectibles()

        return LevelData(
            levelNumber = 1,
            name = "Spike Valley",
            platforms = allPlatforms,
            spikeZones = allSpikeZones,
            collectibles = collectibles
        )
    }

    // ==========================================
    // LAYER 1: BUILD PLATFORMS
    // ==========================================

    private fun buildPlatforms() {
        // ===== GROUND FLOOR =====
        addPlatform(0f, groundY, 220f) // Start safe zone
        addPlatform(320f, groundY, 200f) // First spike section
        addPlatform(620f, groundY, 180f)
        addPlatform(900f, groundY, 250f)
        addPlatform(1250f, groundY, 400f) // Long safe stretch
        addPlatform(1750f, groundY, 300f) // Spike on top
        // The width runs to the right screen edge. On screens narrower than 2150 px it is zero or
        // negative, and collectible placement then skips this platform because its end lies before
        // its start.
        addPlatform(2150f, groundY, screenWidth - 2150f) // End ground

        // ===== LEVEL 2 =====
        addPlatform(220f, screenHeight - 240f, 180f)
        addPlatform(520f, screenHeight - 200f, 150f) // Spike on top
        addPlatform(800f, screenHeight - 260f, 200f) // Spike on top
        addPlatform(1100f, screenHeight - 220f, 180f)
        addPlatform(1380f, screenHeight - 280f, 200f) // Spike on top
        addPlatform(1680f, screenHeight - 240f, 180f)
        addPlatform(1960f, screenHeight - 200f, 200f)
        addPlatform(2260f, screenHeight - 260f, 180f)

        // ===== LEVEL 3 =====
        addPlatform(100f, screenHeight - 380f, 200f)
        addPlatform(420f, screenHeight - 350f, 150f) // Spike on top
        addPlatform(690f, screenHeight - 400f, 180f)
        addPlatform(980f, screenHeight - 360f, 160f) // Spike on top
        addPlatform(1240f, screenHeight - 420f, 200f)
        addPlatform(1540f, screenHeight - 380f, 150f)
        addPlatform(1790f, screenHeight - 350f, 200f) // Spike on top
        addPlatform(2090f, screenHeight - 400f, 180f)
        addPlatform(2370f, screenHeight - 360f, 150f)

        // ===== LEVEL 4 =====
        addPlatform(250f, screenHeight - 520f, 180f)
        addPlatform(550f, screenHeight - 480f, 200f) // Spike on top
        addPlatform(850f, screenHeight - 540f, 180f)
        addPlatform(1130f, screenHeight - 500f, 160f)
        addPlatform(1390f, screenHeight - 560f, 200f)
        addPlatform(1690f, screenHeight - 520f, 180f)
        addPlatform(1970f, screenHeight - 480f, 200f) // Spike on top
        addPlatform(2270f, screenHeight - 540f, 180f)

        // ===== LEVEL 5 =====
        addPlatform(120f, screenHeight - 660f, 160f)
        addPlatform(380f, screenHeight - 620f, 180f)
        addPlatform(660f, screenHeight - 680f, 200f) // Spike on top
        addPlatform(960f, screenHeight - 640f, 150f)
        addPlatform(1210f, screenHeight - 700f, 180f)
        addPlatform(1490f, screenHeight - 660f, 200f)
        addPlatform(1790f, screenHeight - 620f, 180f)
        addPlatform(2070f, screenHeight - 680f, 200f)
        addPlatform(2370f, screenHeight - 640f, 150f)

        // ===== LEVEL 6 (Top area) =====
        addPlatform(200f, 320f, 180f)
        addPlatform(480f, 280f, 200f)
        addPlatform(780f, 340f, 180f)
        addPlatform(1060f, 300f, 160f) // Spike on top
        addPlatform(1320f, 360f, 200f)
        addPlatform(1620f, 320f, 180f)
        addPlatform(1900f, 280f, 200f) // Spike on top
        addPlatform(2200f, 340f, 180f)

        // ===== CEILING PLATFORMS =====
        addPlatform(250f, 0f, 200f, 50f) // Thicker ceiling platforms
        addPlatform(550f, 0f, 180f, 50f)
        addPlatform(830f, 0f, 220f, 50f)
        addPlatform(1150f, 0f, 200f, 50f)
        addPlatform(1450f, 0f, 250f, 50f)
        addPlatform(1800f, 0f, 200f, 50f)
        addPlatform(2100f, 0f, 220f, 50f)
        addPlatform(2420f, 0f, screenWidth - 2420f, 50f)

        // Side walls (full screen height)
        addPlatform(0f, 0f, 50f, screenHeight.toFloat())
        addPlatform(screenWidth - 50f, 0f, 50f, screenHeight.toFloat())
    }

    // ==========================================
    // LAYER 2: BUILD SPIKES ON PLATFORMS
    // ==========================================

    private fun buildSpikes() {
        // ===== GROUND FLOOR =====
        addSpikeZone(320f, groundY, 320f, 200f, ObstacleType.SPIKE_UP)
        addSpikeZone(1750f, groundY, 1750f, 150f, ObstacleType.SPIKE_UP)

        // ===== RAISED PLATFORMS =====
        addSpikeZone(520f, screenHeight - 200f, 520f, 120f, ObstacleType.SPIKE_UP)
        addSpikeZone(420f, screenHeight - 350f, 420f, 100f, ObstacleType.SPIKE_UP)
        addSpikeZone(550f, screenHeight - 480f, 550f, 120f, ObstacleType.SPIKE_UP)
        addSpikeZone(660f, screenHeight - 680f, 660f, 120f, ObstacleType.SPIKE_UP)
        addSpikeZone(1060f, 300f, 1060f, 120f, ObstacleType.SPIKE_UP)

        addSpikeZone(800f, screenHeight - 260f, 800f, 120f, ObstacleType.SPIKE_UP)
        addSpikeZone(1380f, screenHeight - 280f, 1380f, 100f, ObstacleType.SPIKE_UP)
        addSpikeZone(1790f, screenHeight - 350f, 1790f, 120f, ObstacleType.SPIKE_UP)
        addSpikeZone(980f, screenHeight - 360f, 980f, 80f, ObstacleType.SPIKE_UP)
        addSpikeZone(1970f, screenHeight - 480f, 1970f, 100f, ObstacleType.SPIKE_UP)

        addSpikeZone(1900f, 280f, 1900f, 120f, ObstacleType.SPIKE_UP)

        //DOWN FACING SPIKES
        addSpikeZone(250f, 50f, 250f, 120f, ObstacleType.SPIKE_DOWN)
        addSpikeZone(550f, 50f, 550f, 120f, ObstacleType.SPIKE_DOWN)
        addSpikeZone(830f, 50f, 830f, 140f, ObstacleType.SPIKE_DOWN)
        addSpikeZone(1150f, 50f, 1150f, 120f, ObstacleType.SPIKE_DOWN)
        addSpikeZone(1450f, 50f, 1450f, 140f, ObstacleType.SPIKE_DOWN)
        addSpikeZone(1800f, 50f, 1800f, 120f, ObstacleType.SPIKE_DOWN)

        //RIGHT FACING SPIKES
        addSpikeZone(50f, 300f, 50f, 300f, ObstacleType.SPIKE_RIGHT)

        //LEFT FACING SPIKES
        addSpikeZone(screenWidth - 90f, 300f, screenWidth - 90f, 300f, ObstacleType.SPIKE_LEFT)
    }

    // ==========================================
    // LAYER 3: BUILD HAZARD MAP
    // ==========================================

    private fun buildHazardMap() {
        // Each spike zone yields one rectangle, grown by safetyBuffer on all sides. For example,
        // an up spike at x 320 with width 200 gives x 240 to 600 and y from platformY minus 180 to
        // platformY plus 80.
        allSpikeZones.forEach { spikeZone ->
            val hazardRect = when (spikeZone.type) {
                ObstacleType.SPIKE_UP -> {
                    // Ground spike: includes spike height + buffer above
                    RectF(
                        spikeZone.spikeStartX - safetyBuffer,
                        spikeZone.platformY - 100f - safetyBuffer, // Spike height + buffer
                        spikeZone.spikeStartX + spikeZone.spikeWidth + safetyBuffer,
                        spikeZone.platformY + safetyBuffer
                    )
                }
                ObstacleType.SPIKE_DOWN -> {
                    // Hanging spike: includes spike length + buffer below
                    RectF(
                        spikeZone.spikeStartX - safetyBuffer,
                        spikeZone.platformY - safetyBuffer,
                        spikeZone.spikeStartX + spikeZone.spikeWidth + safetyBuffer,
                        spikeZone.platformY + 100f + safetyBuffer // Spike length + buffer
                    )
                }
                // For wall spikes spikeWidth is the vertical extent, so the rectangle runs down
                // from platformY, while the spike length of 150 sets the horizontal reach.
                ObstacleType.SPIKE_RIGHT -> {
                    // Wall spike: includes spike length + buffer to right
                    RectF(
                        spikeZone.spikeStartX - safetyBuffer,
                        spikeZone.platformY - safetyBuffer,
                        spikeZone.spikeStartX + 150f + safetyBuffer, // Spike length + buffer
                        spikeZone.platformY + spikeZone.spikeWidth + safetyBuffer
                    )
                }
                // Left-facing spikes reach 150 px to the left of spikeStartX; the box also extends
                // 50 px plus the buffer to the right.
                ObstacleType.SPIKE_LEFT -> {
                    // Wall spike: includes spike length + buffer to left
                    RectF(
                        spikeZone.spikeStartX - 150f - safetyBuffer, // Spike length + buffer
                        spikeZone.platformY - safetyBuffer,
                        spikeZone.spikeStartX + 50f + safetyBuffer,
                        spikeZone.platformY + spikeZone.spikeWidth + safetyBuffer
                    )
                }
            }

            allHazardZones.add(hazardRect)
        }
    }

    // ==========================================
    // LAYER 4: GENERATE VALIDATED COLLECTIBLES
    // ==========================================

    private fun generateValidatedCollectibles(): List<CollectibleData> {
        // Candidates are tested along each platform at 100 px steps. Only those clear of every
        // spike box, every platform and the screen margins are kept.
        val validCollectibles = mutableListOf<CollectibleData>()

        // Build hazard zones around the spikes
        val collectibleHazardZones = buildCollectibleHazardZones()

        // Filter out side walls and ceiling platforms
        val groundPlatforms = allPlatforms.filter {
            // A wall is recognised as a piece taller than 100 px at the far left or within 100 px
            // of the right edge, and a ceiling by a y under 10. The ground piece at x 0 stays
            // because it is only 30 px tall.
            !(it.x < 10f && it.height > 100f) &&
                    !(it.x > screenWidth - 100f && it.height > 100f) &&
                    !(it.y < 10f)
        }

        groundPlatforms.forEach { platform ->
            val spacing = 100f
            // Candidates start and end 50 px in from each platform edge (radius 30 plus 20). On
            // the 200 px platform at 320 that gives x 370 and 470.
            val platformStartX = platform.x + collectibleRadius + 20f
            val platformEndX = platform.x + platform.width - collectibleRadius - 20f
            // The collectible's centre sits 50 px above the platform top, so its bounding box ends
            // 20 px above the surface and cannot intersect its own platform.
            val spawnY = platform.y - collectibleRadius - 20f

            // Platforms 100 px wide or narrower get no candidates.
            if (platformEndX > platformStartX) {
                var testX = platformStartX

                while (testX <= platformEndX) {
                    val collectibleBounds = RectF(
                        testX - collectibleRadius,
                        spawnY - collectibleRadius,
                        testX + collectibleRadius,
                        spawnY + collectibleRadius
                    )

                    // Example: the candidate at x 370 above the first ground spike spans x 340 to
                    // 400. It overlaps the box from 280 to 400 made for the spike point at 320, so
                    // it is rejected.
                    val touchesSpike = collectibleHazardZones.any { hazard ->
                        RectF.intersects(collectibleBounds, hazard)
                    }

                    // This check covers every platform, walls and ceilings included, so a
                    // candidate that would overlap a platform just above its own surface is
                    // dropped.
                    val touchesPlatform = allPlatforms.any { platform ->
                        RectF.intersects(
                            collectibleBounds,
                            RectF(platform.x, platform.y,
                                platform.x + platform.width,
                                platform.y + platform.height)
                        )
                    }

                    // Candidate centres must stay at least 100 px from each side edge, clear of
                    // the 50 px walls.
                    val outOfBounds = testX < 100f || testX > screenWidth - 100f

                    if (!touchesSpike && !touchesPlatform && !outOfBounds) {
                        validCollectibles.add(CollectibleData(testX, spawnY))
                    }

                    testX += spacing
                }
            }
        }

        return validCollectibles
    }

    private fun buildCollectibleHazardZones(): List<RectF> {
        val collectibleHazards = mutableListOf<RectF>()

        // These boxes follow the spike row point by point, and collectible placement tests against
        // them.
        allSpikeZones.forEach { spikeZone ->
            // One hazard zone every 40px along the spike
            var x = spikeZone.spikeStartX

            // A zone is added every 40 px along the spike. A zone is also added at the start even
            // when spikeWidth is 40 or less, but none when it is 0 or negative. Wall spikes run
            // down their wall from platformY, at x spikeStartX.
            val alongWall = spikeZone.type == ObstacleType.SPIKE_LEFT || spikeZone.type == ObstacleType.SPIKE_RIGHT
            while (x < spikeZone.spikeStartX + spikeZone.spikeWidth) {
                val spikeTipY = when (spikeZone.type) {
                    // Up spikes are assumed to reach 40 px above the platform. Down spikes use
                    // platformY itself as the reference point.
                    ObstacleType.SPIKE_UP -> spikeZone.platformY - 40f
                    ObstacleType.SPIKE_DOWN -> spikeZone.platformY
                    // For wall spikes the offset along the row becomes a downward step. A right
                    // spike at 50, 300 with width 300 yields boxes at y 300, 340 and so on up to
                    // 580, all at x 50.
                    ObstacleType.SPIKE_RIGHT, ObstacleType.SPIKE_LEFT -> spikeZone.platformY + x - spikeZone.spikeStartX
                }
                val spikeX = if (alongWall) spikeZone.spikeStartX else x

                // Each box reaches 40 px left of and above the point but 80 px right of and below
                // it, giving a 120 px square.
                collectibleHazards.add(
                    RectF(
                        spikeX - 40f,
                        spikeTipY - 40f,
                        spikeX + 40f + 40f,
                        spikeTipY + 40f + 40f
                    )
                )

                x += 40f
            }
        }

        return collectibleHazards
    }

    // ==========================================
    // HELPER FUNCTIONS
    // ==========================================

    private fun addPlatform(x: Float, y: Float, width: Float, height: Float = platformHeight) {
        // Platforms use the 30 px platform thickness unless a height is given, as for ceilings and
        // walls.
        allPlatforms.add(PlatformData(x, y, width, height))
    }

    private fun addSpikeZone(
        platformX: Float,
        platformY: Float,
        spikeStartX: Float,
        spikeWidth: Float,
        type: ObstacleType
    ) {
        allSpikeZones.add(SpikeZone(platformX, platformY, spikeStartX, spikeWidth, type))
    }
}
