/*
 * Immutable description of one level: its number, name, platforms, spikes and collectibles.
 */
package com.fendetra.spikydasher

data class LevelData(
    val levelNumber: Int,
    val name: String,
    val platforms: List<PlatformData>,
    val spikeZones: List<SpikeZone>,
    val collectibles: List<CollectibleData>
)
