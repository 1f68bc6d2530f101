package com.fendetra.spikydasher

/**
 * Direction the spike points; the attached surface is the opposite side.
 */
enum class ObstacleType {
    SPIKE_UP,     // Pointing up from ground
    SPIKE_DOWN,   // Pointing down from ceiling
    SPIKE_LEFT,   // Pointing left from right wall
    SPIKE_RIGHT   // Pointing right from left wall
}
