/*
 * Shows a line of text as a row of FontSwapper glyphs, where '{' and '}' toggle highlighting
 * instead of being drawn. The constructor and adaptText both walk the markup and flip a highlight
 * flag at each brace. adaptText reuses existing swappers by index, so glyphs morph rather than
 * being rebuilt, and it appends or removes swappers only at the end.
 */
package menu.fonts

import elements.generic.Elems
import g.GArray
import g.GBatch
import g.GRand

open class TextDisplay(
    var textWithMarkup: String,
    var x: Float,
    var y: Float,
    var elems: Elems = Elems.ICE,
    var fontSize: FontSize = Font.normalFontSize,
    var colorAdaptSpeed: Int = 3
) {
    var dark = false
    /**
     * Displays customizable text according to the user's specifications, also cares about colors of the fonts
     */


    val fonts = GArray<FontSwapper>()

    init {
        var highlight = false
        // For "a{b}c" only b is highlighted.
        textWithMarkup.forEach { char ->
            if (validChar(char)) add(char, highlight, elems)
            else highlight = !highlight
        }
    }

    val width: Float
        get() = (fonts.size * 6f * fontSize.width)

    fun draw(batch: GBatch) {
        fonts.forEachIndexed { i, f ->
            f.draw(batch, x + i * (fontSize.fontW + 1), y)
        }
    }

    /**
     * Changes the glyph, then recolors every particle to the highlight or normal 3D colors of the
     * display's elems.
     */
    operator fun set(c: Char, index: Int, highlight: Boolean) {
        fonts[index].highlight = highlight
        fonts[index].changeFont(Font.get(c))
        fonts[index].elems = elems
        fonts[index].pixels.forEach { it.colors3d = if (highlight) elems.font3DHighlight else elems.font3D }
    }

    operator fun set(f: Font, index: Int) {
        fonts[index].changeFont(f)
    }

    fun explode(f: Float) {
        fonts.forEach {
            it.pixels.forEach {
                it.x += GRand.gauss(f)
                it.y += GRand.gauss(f)
            }
        }
    }

    fun adaptText(newText: String) {
        var highlight = false
        val newChars = newText.replace("{", "").replace("}", "")
        val oldChars = textWithMarkup.replace("{", "").replace("}", "")
        val max = maxOf(newChars.length, oldChars.length)
        var i = 0
        var j = 0
        // i walks the brace-stripped text while j walks the raw markup to detect braces; each
        // brace found skips one raw character and flips highlight.
        while (i <= max) {
            if (j < newText.length - 1 && !validChar(newText[j])) {
                j++
                highlight = !highlight
            }
            if (newChars.length > i) {
                if (fonts.size > i) {
                    set(newChars[i], i, highlight)
                } else {
                    add(newChars[i], highlight, elems)
                }
            } else {
                // Once i passes the new text's length, every swapper from i onward is freed.
                while (fonts.size > i) {
                    remove(i)
                }
            }
            i++
            j++
        }
        textWithMarkup = newText
    }

    private fun remove(i: Int) {
        fonts.removeIndex(i).free()
    }

    private fun add(c: Char, highlight: Boolean, elems: Elems) {
        fonts.add(FontSwapper.obtain(Font[c], highlight, elems, fontSize))
    }

    /**
     * Returns every swapper and its particles to the pool.
     */
    fun free() {
        fonts.forEach { it.free() }
    }

    fun validChar(c: Char) = c != '{' && c != '}'
}
