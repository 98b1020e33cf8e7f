/*
 * Animates one glyph as a set of pooled FontPixel particles. obtain takes a swapper from GPooler,
 * frees any particles it still holds, then builds one particle for each '1' in the font's pixel
 * grid, anchored at that cell and scattered on one axis. changeFont then morphs the same particles
 * into another glyph: it frees or adds particles until the count matches the new font and
 * reassigns anchors in grid order. free returns the particles and the swapper itself to the pool.
 */
package menu.fonts

import elements.generic.Elems
import elements.particles.FontPixel
import g.GArray
import g.GBatch
import g.GPooler
import g.GRand

class FontSwapper {

    companion object {
        val color: () -> GArray<Float> = { Elems.NEUTRAL.font3DHighlight }
        fun obtain(font: Font, highlight: Boolean = false, elems: Elems, fontSize: FontSize = Font.normalFontSize) = GPooler.obtain<FontSwapper>().also {
            it.elems = elems
            it.highlight = highlight
            // A pooled swapper may still hold particles from its last use, so they are released
            // before the new glyph is built.
            it.reset()
            it.font = font
            it.fontSize = fontSize
            it.highlight = highlight
            it.init()
        }
    }

    lateinit var font: Font
    var highlight: Boolean = false
    val pixels = GArray<FontPixel>()
    var elems = Elems.NEUTRAL
    var fontSize: FontSize = Font.normalFontSize

    private fun init() {
        font.pixels.forEachIndexed { i: Int, str: CharArray ->
            str.forEachIndexed { index, c ->
                if (c == '1') {
                    val part = FontPixel.obtain(elems, highlight)
                    part.anchorX = Font.pos(0f, index, fontSize)
                    part.anchorY = Font.pos(0f, i, fontSize)
                    part.x = part.anchorX
                    part.y = part.anchorY
                    // Either x or y is replaced by a gaussian sample scaled by six glyph widths,
                    // so the particle starts off its anchor on one axis only.
                    if (GRand.nextBoolean()) part.x = GRand.gauss(fontSize.width * 6f)
                    else part.y = GRand.gauss(fontSize.width * 6f)
                    pixels.append(part)
                }
            }
        }
    }

    private fun reset() {
        pixels.forEach { it.free() }
        pixels.clear()
    }

    fun draw(batch: GBatch, x: Float, y: Float) {
        pixels.forEach { it.draw(batch, x, y, fontSize) }
    }

    fun changeFont(newFont: Font) {
        pixels.random()
        (0 until (pixels.size - newFont.numberOfPixels)).forEach {
            val part = pixels.random()
            part.free()
            pixels.removeValue(part, true)
        }
        (0 until (newFont.numberOfPixels - pixels.size)).forEach {
            val part = FontPixel.obtain(elems, highlight)
            // New particles start at a random survivor's position, or near the origin when none
            // are left.
            if (!pixels.isEmpty) {
                val partNear = pixels.random()
                part.x = partNear.x
                part.y = partNear.y
            } else {
                part.x = GRand.absGauss(2f)
                part.y = GRand.absGauss(2f)
            }
            pixels.append(part)
        }
        var partNumber = 0
        newFont.pixels.forEachIndexed { i: Int, str: CharArray ->
            str.forEachIndexed { index, c ->
                if (c == '1') {
                    // partNumber counts every '1' cell, but anchors are only set while a particle
                    // exists for that index.
                    if (pixels.size > partNumber) {
                        val part = pixels[partNumber]
                        part.anchorX = Font.pos(0f, index, fontSize)
                        part.anchorY = Font.pos(0f, i, fontSize)
                    }
                    partNumber++
                }
            }
        }
        this.font = newFont
    }

    fun free() {
        reset()
        GPooler.free(this)
    }


}
