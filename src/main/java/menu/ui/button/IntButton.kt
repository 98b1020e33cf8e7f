/*
 * Shows a label with a 0 to 9 setting from an IntValue, which the left and right keys change while
 * the button is selected; each change is persisted at once.
 */
package menu.ui.button

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.math.MathUtils

import g.GBatch

import jeu.Rubico
import jeu.saves.IntValue

import menu.fonts.Font

class IntButton(text: String, x: Float, y: Float, val intValue: IntValue)
    : FontButton(
    "$text : ${intValue.current} ",
    x, y,
    { -> }) {

    override fun insideDraw(batch: GBatch) {
        super.insideDraw(batch)
        if (selected && Gdx.input.isKeyJustPressed(Keys.DPAD_LEFT)) dec()
        if (selected && Gdx.input.isKeyJustPressed(Keys.DPAD_RIGHT)) inc()
        // The label length is fixed at construction, so only the single glyph at length minus 4 is
        // swapped for the clamped digit.
        textDisplay.set(Font.get(MathUtils.clamp(intValue.current, 0,9)), text.length - 4)
    }

    fun dec() {
        intValue.dec()
        Rubico.profilManager.persist()
    }

    fun inc() {
        intValue.inc(9)
        Rubico.profilManager.persist()
    }
}
