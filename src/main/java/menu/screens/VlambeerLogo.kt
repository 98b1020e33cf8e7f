/*
 * Shows a pixel image of the logo that crumbles away over time. popIn makes it visible, resets the
 * timing counters and offsets every pixel at random. While it is visible, each display call draws
 * it and then calls popOut. popOut removes random pixels in batches that come more often and grow
 * larger.
 */
package menu.screens

import elements.generic.Elems
import g.GBatch
import g.GRand
import menu.Image
import menu.fonts.Font
import menu.fonts.FontSwapper

object VlambeerLogo {
    var current = 0
    const val x = .0f
    const val y = .0f
    /**
     * Font.normalFontSize is passed as the size for this image display.
     */
    val display = FontSwapper.obtain(Image.vlambeer, true, Elems.FIRE, Font.normalFontSize)

    var hidden = true
    var firstInit = true
    var nextDecrease = 20
    var decreased = 1
    fun display(batch: GBatch) {
        if (!hidden) {
            display.draw(batch, x, y)
            popOut()
        }
    }

    /**
     * After popIn, the 32nd call (current goes past 30) removes 2 pixels and halves the gap to 15.
     * The next batch of 3 comes 17 calls later. Once the integer gap reaches 0, a batch is removed
     * on every second call.
     */
    fun popOut() {
        if(current++ > nextDecrease){
            repeat(decreased + 1){
                display.pixels.removeValue(display.pixels.random(), true)
            }
            decreased++
            nextDecrease /= 2
            current = 0
        }
    }

    /**
     * Switches the font to Font.V and then back to the image before the counters are reset, then
     * moves each pixel by GRand.gauss(10f) on both axes.
     */
    fun popIn() {
        hidden = false
        firstInit = false
        if (!firstInit) {
            display.changeFont(Font.V)
            display.changeFont(Image.vlambeer)
        }
        decreased = 1
        nextDecrease = 30
        current = 0
        for (p in display.pixels) {
            p.x += GRand.gauss(10f)
            p.y += GRand.gauss(10f)
        }
    }

    fun init() {
        hidden = true
    }
}
