/*
 * Builds a pause menu of three hotkeyed buttons the first time the object is touched, then renders
 * them each frame through a UiNavigator, which also handles keyboard selection and clicks.
 */
package menu

import com.badlogic.gdx.Input
import g.GBatch
import jeu.S
import jeu.mode.GameState
import jeu.mode.MainMode
import assets.Musics
import menu.screens.Menu
import menu.ui.button.FontButton

object InGame {
    private val uiNav = UiNavigator()
    private val restart = FontButton("{R}ESTART", S.w * .4f, S.hh
            , { MainMode.finished() }).addHotKey(Input.Keys.R)
    /**
     * Resumes the music before setting the game state back to RUNNING.
     */
    private val continueButton = FontButton("{C}ONTINUE", S.w * .39f, S.h * .25f
            , { Musics.resume(); MainMode.gameState = GameState.RUNNING }).addHotKey(Input.Keys.C)
    private val menuButton = FontButton("{M}enu", S.w * .8f, S.h * .05f
            , { MainMode.game.setScreen(Menu(MainMode.game)) }).addHotKey(Input.Keys.M)

    /**
     * Add order sets the Tab order, and each add's chgSelectButton(0) leaves restart, the first
     * button, selected.
     */
    init {
        uiNav.add(restart)
        uiNav.add(continueButton)
        uiNav.add(menuButton)
    }

    fun draw(batch: GBatch) {
        uiNav.render(batch)
    }
}
