/*
 * Keeps play statistics for 31 levels and stores them in the profile JSON under a single key.
 * Profil calls defaultInit, read and write through the Value interface. save updates one level's
 * counters and then persists the whole profile, while the getters read single fields.
 */
package jeu.saves

import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue
import jeu.Rubico

class Highscore : Value {
    val persistString = "GLOUBIBOULGA"

    private var scores = getDefault()

    fun getDefault(): MutableList<LevelInfoSaved> = mutableListOf<LevelInfoSaved>()
        .apply { repeat(31) { this.add(LevelInfoSaved()) } }

    override fun defaultInit() {
        scores = getDefault()
    }

    override fun read(json: Json, jsonData: JsonValue) {
        // libGDX reads the list without its element type, so only a mutable list is taken over
        json.readValue(persistString, MutableList::class.java, jsonData)?.let {
            if (it is MutableList<*>) scores = it as MutableList<LevelInfoSaved>
        }

        // Pads a shorter stored list with fresh entries, so indexes 0 to 30 exist after loading.
        while (scores.size < 31) scores.add(LevelInfoSaved())
    }

    override fun write(json: Json) {
        json.writeValue(persistString, scores)
    }

    fun save(currentLevel: Int, time: Int, completed: Boolean) {
        scores[currentLevel].nbPlayed++
        scores[currentLevel].nbLost += if (!completed) 1 else 0
        scores[currentLevel].bonusTaken += 0

        // A bestTime of 0 means there is no completed run yet: from 0, a win in 42 stores 42; a
        // later 50 keeps 42, and a later 30 replaces it.
        if (completed && (scores[currentLevel].bestTime > time || scores[currentLevel].bestTime == 0)) {
            scores[currentLevel].bestTime = time
        }

        Rubico.profilManager.persist()
    }

    fun pb(number: Int): Int {
        if (scores.size > number) {
            return scores[number].pb
        } else {
            adjustScores()
            return scores[number].pb
        }
    }

    /**
     * Replaces the whole list with 31 empty entries, so every earlier statistic is dropped.
     */
    private fun adjustScores() {
        this.scores = mutableListOf<LevelInfoSaved>()
            .apply { repeat(31) { this.add(LevelInfoSaved()) } }
    }

    fun nbPlayed(number: Int): Int {
        if (scores.size > number) {
            return scores[number].nbPlayed
        } else {
            adjustScores()
            return scores[number].nbPlayed
        }
    }

    fun bestTime(number: Int): Int {
        if (scores.size > number) {
            return scores[number].bestTime
        } else {
            adjustScores()
            return scores[number].bestTime
        }
    }
}
