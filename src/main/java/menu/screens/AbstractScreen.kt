/*
 * Base for menu screens. Constructing one captures the cursor, sets up bloom, centers MainMode's
 * camera on the half-width/half-height point and resets Rubico. Each frame then draws the
 * UiNavigator's buttons between Rubico.begin and Rubico.end. Subclasses register buttons through
 * add and switch screens through changeMenu, which clears the navigator before the swap.
 */
package menu.screens

import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Screen
import jeu.Rubico
import jeu.S
import jeu.mode.MainMode
import menu.UiNavigator
import menu.ui.button.SimpleButton

abstract class AbstractScreen(internal var game: Game) : Screen {

    val uiNav = UiNavigator()

    init {
        Gdx.input.isCursorCatched = true
        Rubico.initBloom()
        MainMode.cam.position.set(S.hw, S.hh, 0f)
        Rubico.reset()
    }

    protected fun add(bouton: SimpleButton, chgSelection : Boolean = true) {
        uiNav.add(bouton, chgSelection)
    }

    override fun render(delta: Float) {
        Rubico.begin(delta)

        // SpriteBatch.begin throws while the batch is already drawing, so a batch left open by
        // earlier drawing is ended first.
        if (Rubico.batch.isDrawing)
            Rubico.batch.end()

        Rubico.batch.begin()

        uiNav.render(Rubico.batch)

        Rubico.end()
    }

    fun changeMenu(s: Screen) {
        uiNav.clear()
        game.screen = s
    }

    override fun resize(width: Int, height: Int) {}

    override fun show() {}

    override fun resume() {
        Rubico.onResume()
        Rubico.assetMan.reload()
    }

    override fun pause() {
        Rubico.onPause()
    }

    override fun hide() {}

    override fun dispose() {}

    companion object {
        val PLAY_X = S.w * 0.1f
        val BACK_X = PLAY_X * 28
    }
}
