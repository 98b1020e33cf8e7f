/*
 * Keeps a list of buttons with one selected index. Enter clicks the selected button, Tab and
 * Shift+Tab step through the buttons with wraparound, and hovering the mouse moves the selection.
 * render must run every frame, since it draws, polls hover and fires the key actions in one pass.
 */
package menu

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.utils.Array
import g.GAction
import g.GActionList
import g.GBatch
import menu.ui.button.SimpleButton
import menu.ui.button.TwaddleCursor

class UiNavigator {
    private var selected = 0
    private val buttons = Array<SimpleButton>()
    private val actions = GActionList()
            .addJustPressed(Input.Keys.ENTER, object : GAction {
                override fun act() = buttons[selected].clicked()
            })
            .addJustPressed(Input.Keys.TAB, object : GAction {
                override fun act() = if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT)
                        || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT))
                    chgSelectButton(-1) else chgSelectButton(1)
            })
    private val cursor = TwaddleCursor()

    /**
     * Deselects the old button before selecting the new one, so only one shows as selected. The
     * wrap only corrects one pass past either end: with 3 buttons, 2+1 becomes 0 and 0-1 becomes
     * 2. Needs at least one button, since it indexes buttons directly.
     */
    fun chgSelectButton(i: Int) {
        buttons[selected].selected(false)
        selected += i
        if (selected < 0) selected = buttons.size - 1
        if (selected >= buttons.size) selected = 0
        buttons[selected].selected(true)
    }

    fun render(batch: GBatch) {
        for (i in 0 until buttons.size) {
            if (i < buttons.size && buttons[i]!= null) buttons[i].draw(batch)
        }
        // Passes i - selected so the step lands exactly on the hovered index; with selected 2 and
        // hover on 0, the step is -2.
        cursor.render(batch, {
            for (i in 0 until buttons.size)
                if (buttons[i]!= null && buttons[i].mouseOver() && !buttons[i].selected)
                    chgSelectButton(i - selected)
        })
        actions.act()
    }

    fun add(button: SimpleButton, chgSelection: Boolean = true) {
        buttons.add(button)
        // A zero step keeps the index but reselects it, so the first button added becomes
        // selected.
        if (chgSelection) chgSelectButton(0)
    }

    fun clear() {
    }
}
