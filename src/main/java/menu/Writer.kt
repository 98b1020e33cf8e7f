/*
 * Plays a typewriter-style title animation as a screen. Each frame it draws a TextDisplay, swaps
 * in the next string from text once enough frames pass, and flips the display's elems between FIRE
 * and ICE on a longer cycle. Timing counts render calls, not delta, so the speed follows the frame
 * rate. Once index reaches the end, the last entry, an empty string, stays shown and the colour
 * keeps flipping.
 */
package menu

import com.badlogic.gdx.Game
import elements.generic.Elems
import g.GTime
import jeu.Rubico
import jeu.S
import menu.fonts.Font
import menu.fonts.TextDisplay
import menu.screens.AbstractScreen

class Writer(game: Game) : AbstractScreen(game) {
    /**
     * current counts rendered frames; index is the next entry of text to show.
     */
    var current = 0; var index = 0
    /**
     * Each entry stays up for one step, so a string repeated n times holds on screen n steps
     * longer.
     */
    val text = arrayOf("Th         ", "The c", "The clas", "The classi", "The classic a", "The classic arc",
            "The classic arcad", "The classic arcade g", "The classic arcade gam", "The classic arcade game",
            "The classic arcade game", "The classic arcade game", "The classic arcade game", "The classic arcade game"
            , "The classic arcade game", "The classic arcade game", "The classic arcade game", "The classic arcade game",
            "The classic arcade game on", "The classic arcade game on acid", "The classic arcade game on acid         ",
            "The classic arcade game on acid         ", "The classic arcade game on acid         ",
            "The classic arcade game on acid         ", "  e classic arcade game on ac         ",
            "    classic arcade game on ", "      assic arcade game ", "        sic arcade ga ", "          c arcade ",
            "            arca ", "     dash",
            "     dash !", "     dash !", "   codash !", "   contsh !", "   control!", "   control!", "   control!",
            "   control!", "   exntrol!", "   explrol!", "   explodl!", "   explode!", "   explode!!", "   explode!!!",
            "   explole!!", "   explgle!", "   expggle!", "   exuggle!", "    juggle!", "    juggle!", "    juggle!",
            "    juggle!", "    juogle!", "    juoole!", "    jhoole!",
            "    shoole!", "    shoote!", "    shoot !", "    shoot !!!!!!", "    shoot !!!!!!", "    sh ot  !! !!",
            "     h  t   !  !", "     ", "     ,YI00FP <XOOTP", "     ,XI(0EP (X0OFP", "     :XT((EI (K00FI",
            "     !XF(CEL (R0OFL", "     !VFCCFL CROOEL", "     TVACDFE CAODEE", "     TWADDLE PADDLE             "
            , "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             "
            , "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             "
            , "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             "
            , "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             "
            , "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             "
            , "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             "
            , "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             "
            , "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             "
            , "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             "
            , "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             "
            , "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             "
            , "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             "
            , "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             ", "     TWADDLE PADDLE             "
            , "")
    /**
     * Starts on text[0], near the left edge and at mid height, in the big font size.
     */
    val display = TextDisplay(text[0], 0.004f * S.w, 0.5f * S.h, Elems.FIRE,
            Font.bigFontSize)
    /**
     * Measured in frames, not seconds.
     */
    val delay = 16
    var next = delay
    var fire = true
    /**
     * The first colour swap is due after 16 × 16 = 256 frames.
     */
    var swapColorNext = next * 16
    override fun render(delta: Float) {
        super.render(delta)
        // All drawing below sits between begin and end on the shared batch, after the parent
        // screen has rendered.
        Rubico.batch.begin()
        // Feeds the same delta to both GTime deltas before drawing.
        GTime.majDeltas(delta, delta)
        GTime.alternate()
        display.draw(Rubico.batch)
        // Compares before incrementing, so each step takes 18 frames: the test first passes at
        // current 17, which becomes 18, sets next to 34, and shows text[0] again; the next step
        // comes at 35. The index bound stops steps after the last entry.
        if (current++ > next && index < text.size) {
            next = current + delay
            display.adaptText(text[index++])
        }
        // Uses current after the increment; with 256 the first swap is at current 257, then
        // swapColorNext becomes 513, so later swaps come every 257 frames.
        if (current > swapColorNext) {
            swapColorNext = current + delay * 16
            fire = !fire
            // fire starts true, so the first swap switches to ICE.
            if (fire)
                display.elems = Elems.FIRE
            else
                display.elems = Elems.ICE
        }
        Rubico.batch.end()
    }
}
