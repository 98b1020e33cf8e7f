package jeu.mode.extensions

import elements.generic.Elems
import elements.generic.IngameTxt

import g.GArray
import g.GBatch

/**
 * Keeps the in-game texts: add centers a text at x assuming 5 pixels per character, act draws each
 * text and frees and removes those whose draw returns true, and reset frees them all.
 */
object Txt {

    val txts = GArray<IngameTxt>()

    fun add(x: Float, y: Float, txt: String, elem: Elems) {
        txts.append(IngameTxt.create(x - txt.length * 5f / 2f, y, txt, elem.blockBright))
    }

    fun act(batch: GBatch) {
        for (txt in txts) {
            if (txt.draw(batch)) {
                txt.free()
                txts.removeValue(txt, true)
            }
        }
    }

    fun reset() {
        for (txt in txts) txt.free()
        txts.clear()
    }

    fun boost(i: Int) {
        for (txt in txts) txt.boost()
    }
}
