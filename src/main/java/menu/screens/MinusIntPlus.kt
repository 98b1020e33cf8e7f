/*
 * Builds a numeric setting row: an IntButton showing an IntValue, flanked by "-" and "+" buttons
 * that change the value and then run the caller's callbacks. center lays the three out around the
 * screen's middle, and act is the per-frame poll for the arrow, plus and minus keys.
 */
package menu.screens

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input

import g.GActionList

import jeu.Physic
import jeu.S
import jeu.saves.IntValue

import menu.OnClick
import menu.ui.button.FontButton
import menu.ui.button.IntButton

class MinusIntPlus(val text: String, y: Float, value: IntValue, minus: OnClick, plus: OnClick) {
    val actions = GActionList()
    val button: IntButton
    val plus: FontButton
    val minus: FontButton
    init {
        button = IntButton(text, Options.PLAY_X, y, value)
        // Inside init, plus and minus refer to the constructor callbacks, so the arrow keys run
        // them directly while the value button is selected.
        actions.addJustPressed(Input.Keys.LEFT) { if (button.selected) minus.onClick() }
        actions.addJustPressed(Input.Keys.RIGHT) { if (button.selected) plus.onClick() }
        this.plus = FontButton("+",  Options.PLAY_X,  y) {
            value.inc(9)
            plus.onClick()
        }
        this.minus = FontButton("-",  Options.PLAY_X, y) {
            value.dec()
            minus.onClick()
        }
    }
    /**
     * For example, with a screen 480 wide and a button 100 wide, the button goes to 190, a 20-wide
     * minus to 160 and plus to 296.
     */
    fun center(){
        button.x = (S.w - button.width) /2f
        minus.x = button.x - minus.width * 1.5f
        plus.x = button.x + button.width + 6f
    }
    fun act(){
        actions.act()
        // The plus and minus keys only act while the last click point lies on the value button;
        // here plus and minus are the FontButton properties.
        if (Physic.isPointInRect(Physic.xClic, Physic.yClic, button.x, button.y, button.width, button.height)) {
            if(Gdx.input.isKeyJustPressed(Input.Keys.PLUS) ) plus.clicked()
            else if(Gdx.input.isKeyJustPressed(Input.Keys.MINUS) ) minus.clicked()
        }
    }
}
