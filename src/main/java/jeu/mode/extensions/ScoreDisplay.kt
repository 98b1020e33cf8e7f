/*
 * Shows a fixed text whose last nbDigits glyphs count up to a score: init sets the target and step
 * size, each act adds one step, rewrites the digit glyphs and plays a sound, and draw paints a
 * shaded box and then the glyphs.
 */
package jeu.mode.extensions

import assets.AssetMan
import assets.Sounds

import elements.generic.Elems

import g.GArray
import g.GBatch

import kotlin.math.max

import menu.fonts.Font
import menu.fonts.FontSwapper

class ScoreDisplay(base: String, val nbDigits: Int) {

    private val length = base.length

    private var totalToAdd = 0
    var current = 0
    var steps = 0

    var pixelIndex = 0

    var finished = false

    private val fonts = GArray<FontSwapper>()

    companion object {
        // Powers of ten up to 100000, so nbDigits can be at most 6.
        private val pows = intArrayOf(1, 10, 100, 1000, 10000, 100000)
    }

    init {
        for (i in base.indices)
            fonts.add(FontSwapper.obtain(Font[base[i]], true, Elems.NEUTRAL))
    }

    /**
     * Each character is 6 pixels wide: "  TIME   0000" has 13 characters, giving w 78 and hw 39.
     */
    var w = base.length * 6f
    var hw = w / 2f
    var h = 7f

    fun init(score: Int) {
        finished = false
        totalToAdd = score
        // A negative score still counts up by 1.
        if (totalToAdd < 0) totalToAdd = 1
        current = 0
        // The count reaches the score in about 20 calls, adding at least 1 per act and never
        // passing the score. For example, 1000 adds 50 per act.
        steps = max(1, score / 20)
    }

    fun draw(batch: GBatch, x: Float, y: Float) {
        for (i in 0 .. 7) {
            // Eight rectangles, each i pixels larger on every side with alpha 1/i, layer a border
            // that fades outward.
            batch.setColor(0f, 0f, 0f, 1f / i)
            batch.draw(AssetMan.pixel, x - i, y - i, w + i * 2, h + i * 2)
        }
        fonts.forEachIndexed { i, font ->
            font.draw(batch, x + i * 6f, y)
        }
    }

    private fun processDigit(digitFactor: Int, digitPlace: Int, remainder: Int): Int {
        // Assumes remainder is below 10 * digitFactor, so digit stays in 0..9.
        val digit = remainder / digitFactor
        fonts[digitPlace].changeFont(Font[digit])
        return digit * digitFactor
    }

    fun act(iter: Int) {
        // finished only turns true on the act call after the count is done.
        finished = totalToAdd < 1
        if (finished) return
        // The first argument rises with iter: 0.5 at iter 1, 1.25 at iter 4.
        Sounds.scoreAct.play(1.5f - 1f / max(1, iter), 0.5f, 0f)
        // Trims the last step so current lands exactly on the score.
        if (steps > totalToAdd) steps = totalToAdd
        current += steps
        totalToAdd -= steps
        var remainder = current
        // Writes the digits most significant first into the last glyphs: with nbDigits 4, length
        // 13 and current 1234, place 9 gets 1 and remainder becomes 234, then place 10 gets 2, and
        // so on.
        for (i in 0 until nbDigits) remainder -= processDigit(pows[nbDigits - (i + 1)], length + (i - nbDigits), remainder)
    }

}
