package com.fendetra.spikydasher

/**
 * Centre of a coin as placed by LevelBuilder, in screen pixels.
 */
data class CollectibleData(
    val x: Float,
    val y: Float
)
