/*
 * Lists nine editor block kinds, each tying a single-character code ('a' to 'j', skipping 'i') to
 * an element, a level from 1 to 3 and a draw color packed by Painter.toFloatBits.
 */
package jeu.mode

import elements.generic.Elems
import elements.generic.Painter

enum class EditorBlockSelected(val c: Char, val elem: Elems, val lvl: Int, val drawColor: Float) {

    NEUTRAL1('a', Elems.NEUTRAL, 1, Painter.toFloatBits(0.5f, 0.33f, 0.33f, 0.33f)),
    NEUTRAL2('b', Elems.NEUTRAL, 2, Painter.toFloatBits(0.5f, 0.66f, 0.66f, 0.66f)),
    NEUTRAL3('c', Elems.NEUTRAL, 3, Painter.toFloatBits(0.5f, 1f, 1f, 1f)),

    ICE1('d', Elems.ICE, 1, Painter.toFloatBits(0.5f, 0f, 0f, 1f)),
    ICE2('e', Elems.ICE, 2, Painter.toFloatBits(0.5f, 0f, 0.5f, 1f)),
    ICE3('f', Elems.ICE, 3, Painter.toFloatBits(0.5f, 0.2f, 1f, 1f)),

    FIRE1('g', Elems.FIRE, 1, Painter.toFloatBits(0.5f, 1f, 0f, 0f)),
    FIRE2('h', Elems.FIRE, 2, Painter.toFloatBits(0.5f, 1f, 0.5f, 0f)),
    FIRE3('j', Elems.FIRE, 3, Painter.toFloatBits(0.5f, 1f, 1f, 0.2f));

}
