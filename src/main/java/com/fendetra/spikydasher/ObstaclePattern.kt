package com.fendetra.spikydasher

/**
 * Names of obstacle arrangements; no behaviour is attached to them here.
 */
enum class ObstaclePattern {
    SINGLE_GROUND,      // One spike from floor
    SINGLE_AIR,         // One obstacle floating
    DOUBLE_STACK,       // High + Low combo
    TRIPLE_THREAT,      // Three obstacles in sequence
    TUNNEL,             // Top and bottom spikes
    WAVE                // Zigzag pattern
}
