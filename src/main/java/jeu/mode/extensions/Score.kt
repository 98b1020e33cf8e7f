/*
 * init saves the current level's highscore, requiring MainMode.level to be set because of !!, then
 * zeroes the counters; draw does nothing.
 */
package jeu.mode.extensions

import g.GBatch
import g.GTime

import jeu.mode.MainMode
import jeu.saves.Profil

object Score {
    var currentFrame = 0
    var iter = 0
    var nextUpdate = 0

    private val timeDisplay = ScoreDisplay("  TIME   0000", 4)

    fun init() {
        Profil.highscore.save(MainMode.currentLevel, GTime.timeScore.toInt(), MainMode.level!!.completed())
        nextUpdate = 0
        iter = 0
        currentFrame = 0
    }

    fun draw(batch: GBatch) {
    }
}
