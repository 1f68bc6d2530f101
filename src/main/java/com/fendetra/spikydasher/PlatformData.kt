package com.fendetra.spikydasher

/**
 * Placement of a platform as laid out by LevelBuilder, in screen pixels.
 */
data class PlatformData(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float
)
