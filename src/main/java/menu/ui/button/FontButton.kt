/*
 * Draws a menu button sized from its label, with a backdrop of Pixel particles that start
 * scattered and ease back into a grid on every draw. insideDraw first runs the private background
 * routine, which also polls keys added through addHotKey, and then draws the TextDisplay.
 * backgroundInit fills the background list column by column, and background reads it back in that
 * same order. The selected flag picks the fill color and steers each pixel's index.
 */
package menu.ui.button

import assets.AssetMan

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.MathUtils

import elements.generic.Elems
import elements.particles.Pixel

import g.GArray
import g.GBatch
import g.GRand
import g.GTime

import kotlin.math.roundToInt

import menu.OnClick
import menu.fonts.Font
import menu.fonts.FontSize
import menu.fonts.TextDisplay

open class FontButton(
    val text: String,
    x: Float,
    y: Float,
    function: OnClick)
    : SimpleButton(x, y, widthOnText(text), heightOnText(text), function) {
    val elems: Elems = Elems.ICE
    val textDisplay = TextDisplay(text, x, y)
    val background = GArray<Pixel>()
    val right get() = x + width

    val hotKeys = GArray<Int>()

    companion object {
        private const val maxSpeedBackground = 6f
        // Brace characters are not counted, each letter takes six font widths, and four pixel
        // widths are added as padding; the total is snapped down to a multiple of Pixel.w and one
        // Pixel.w is added, so with Pixel.w of 4 a raw 23 becomes 20 + 4 = 24.
        fun widthOnText(text: String, fontSize: FontSize = Font.normalFontSize): Float {
            val realLetters = text.filter { c -> c != '{' && c != '}' }.length
            val f = realLetters * (fontSize.width * 6) + 4 * (fontSize.pixelW)
            return f - (f % Pixel.w) + Pixel.w
        }
        fun heightOnText(text: String, fontSize: FontSize = Font.normalFontSize): Float {
            val f = (fontSize.pixelW *8) + 5 * fontSize.width
            return f - (f % Pixel.w)
        }
    }

    init {
        backgroundInit(40f)
        textDisplay.explode(40f)
    }

    override fun free() {
        super.free()
        textDisplay.free()
        background.forEach { pixel -> pixel.free() }
    }

    @Suppress("LocalVariableName")
    fun  backgroundInit(amplitude: Float) {
        background.forEach { pixel -> pixel.free() }
        background.clear()
        val max_x_pixels = (width / Pixel.w).roundToInt()
        // Pixels are added with i outer and j inner; background() reads them back with k in that
        // same order, so swapping these loops would put pixels in the wrong slots.
        for (i in 0..max_x_pixels) {
            // covers the grown size: one extra column and two extra rows
            val max_y_pixels = (height / Pixel.w).roundToInt() + 1
            for (j in 0..max_y_pixels) {
                background.add(Pixel.obtain(Elems.NEUTRAL.blockDark, x + i * Pixel.w + GRand.gauss(amplitude), y + j * Pixel.w + GRand.gauss(amplitude),
                    elems.font3DHighlight[0]){ GTime.to50 }.apply {
                    next = 0
                })
            }
        }
        // The size grows only after the loops, because the loops read the old size.
        width += Pixel.w
        height += Pixel.w
        height += Pixel.w
    }

    var cptBackground = 0
    override fun insideDraw(batch: GBatch) {
        background(batch)
        textDisplay.draw(batch)
        // Dark state and position are set after drawing, so changes show from the next frame.
        textDisplay.dark = !selected
        textDisplay.x = x + Font.normalFontSize.width * 4
        textDisplay.y = y + Font.normalFontSize.width * 4
    }

    var pixelIndex = 0
    private fun background (batch: GBatch) {
        for (hotkey in hotKeys) {
            if (Gdx.input.isKeyJustPressed(hotkey)) {
                clicked()
            }
        }
        // ease each pixel back towards its grid slot, with a capped speed
        var k = 0
        for (i in 0 until (width / Pixel.w).roundToInt()) {
            for (j in 0 until (height / Pixel.w).roundToInt()) {
                val pixel = background[k++]
                // Each call moves a pixel a fifth of its remaining gap, capped at 6: a pixel 40
                // away moves 6, and one 10 away moves 2.
                pixel.x += MathUtils.clamp((x + i * Pixel.w - pixel.x) / 5f, -maxSpeedBackground, maxSpeedBackground)
                pixel.y += MathUtils.clamp((y + j * Pixel.w - pixel.y) / 5f, -maxSpeedBackground, maxSpeedBackground)
            }
        }

        // Because of the post-increment, the solid fill is drawn from the 82nd call onward.
        if (cptBackground++ > 80) {
            if (selected) {
                batch.setColor(elems.font3D[0])
            } else {
                batch.setColor(elems.font3DHighlight[0])
            }
            batch.draw(AssetMan.pixel, x, y, width + 0.3f, height + 0.3f)
        }

        for (pixel in background) {
            pixel.draw(batch)
            // Roughly half of the pixels step each frame; selected pulls index down to 3,
            // unselected pushes it up to 6.
            if (GRand.nextBoolean()) {
                if (selected) {
                    increaseOutline(pixel)
                } else {
                    decreaseOutline(pixel)
                }
            }
        }
    }



    private fun increaseOutline(pixel: Pixel) {
        if (pixel.index > 3) {
            pixel.index--
        } else {
            pixel.index = 3
        }
        pixel.speed = { GTime.to50 }
    }

    private fun decreaseOutline(pixel: Pixel) {
        if (pixel.index < 6) {
            pixel.index++
        }
        pixel.speed = { GTime.to50 }
    }

    override fun selected(b: Boolean) {
        super.selected(b)
        if (selected) {
            textDisplay.explode(1f)
        }
    }

    fun addHotKey(key: Int): FontButton {
        hotKeys.add(key)
        return this
    }
}
