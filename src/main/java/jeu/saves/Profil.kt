/*
 * Gathers the game's persisted settings and key bindings as shared companion values, and
 * serializes the persisted ones as a single libGDX Json object. Creating a Profil resets each
 * listed value to its default. read and write then pass the same Json to each value in list order,
 * and each value uses its own key.
 */
package jeu.saves

import com.badlogic.gdx.Input
import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue

class Profil : Json.Serializable {
    companion object {
        val fullscreen = booleanValue(true, "fullscreen", true)
        val screenshake = IntValue(1, "button", 1)
        internal val sounds = IntValue(5, "sounds", 5)
        internal val musics = IntValue(3, "musics", 3)
        val mouseControl = booleanValue(false, "mousecontrol", false)
        val accessibleLevel = IntValue(0, "bisous", 0)
        val highscore = Highscore()
        /**
         * Key and button codes are plain arrays outside values, so Profil's read and write skip
         * them.
         */
        val leftPaddle = intArrayOf(Input.Keys.LEFT, Input.Keys.Q, Input.Keys.NUMPAD_4, Input.Keys.A)
        val rightPaddle = intArrayOf(Input.Keys.RIGHT, Input.Keys.NUMPAD_6, Input.Keys.D)
        val swapPaddle = intArrayOf(Input.Keys.SPACE, Input.Keys.E, Input.Buttons.MIDDLE, Input.Keys.NUMPAD_0)
        val upPaddle = intArrayOf(Input.Keys.Z, Input.Keys.W, Input.Keys.UP, Input.Keys.NUMPAD_8, Input.Buttons.LEFT)
        val downPaddleKeys = intArrayOf(Input.Keys.DOWN, Input.Keys.S, Input.Keys.NUMPAD_2, Input.Keys.NUMPAD_5, Input.Buttons.RIGHT)
        val startGame = intArrayOf(-1, Input.Buttons.LEFT, Input.Buttons.RIGHT)
        val dash = intArrayOf(Input.Keys.NUMPAD_7, Input.Keys.NUMPAD_9, Input.Keys.PLUS, Input.Keys.SHIFT_LEFT, Input.Keys.SHIFT_RIGHT, Input.Keys.CONTROL_LEFT, Input.Keys.CONTROL_RIGHT)
        /**
         * Only values listed here take part in defaultInit, read and write.
         */
        val values = arrayListOf(fullscreen, screenshake, sounds, accessibleLevel, mouseControl, highscore, musics)
    }

    init {
        values.forEach { it.defaultInit() }
    }

    override fun write(json: Json) {
        values.forEach { it.write(json) }
    }

    override fun read(json: Json, jsonData: JsonValue) {
        values.forEach { it.read(json, jsonData) }
    }

    fun switchFullscreen() {
        fullscreen.switch()
    }

    fun isFullscreen() = fullscreen.current
    fun switchMouseControl() = mouseControl.switch()
}
