/*
 * Records a platform's position plus its obstacle's start, width and type.
 */
package com.fendetra.spikydasher

data class SpikeZone(
    val platformX: Float,
    val platformY: Float,
    val spikeStartX: Float,
    val spikeWidth: Float,
    val type: ObstacleType
)
