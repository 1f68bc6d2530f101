/*
 * Keeps a level counter that starts at 1, that nextLevel advances and that reset returns to 1, and
 * asks a LevelBuilder for the data of the current level.
 */
package com.fendetra.spikydasher

class LevelManager {
    private var currentLevel = 1

    fun getCurrentLevelData(levelBuilder: LevelBuilder): LevelData {
        return when (currentLevel) {
            1 -> levelBuilder.buildLevel1()
            else -> levelBuilder.buildLevel1()
        }
    }

    fun nextLevel() {
        currentLevel++
    }

    fun getCurrentLevel(): Int = currentLevel

    fun reset() {
        currentLevel = 1
    }
}
