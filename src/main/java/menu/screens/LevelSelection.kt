/*
 * Lists the files in the internal "levels/" folder as one page of LevelButtons and starts the
 * chosen level. Construction clears Block, puts a back button (hotkey K) in the navigator, builds
 * the buttons for page 0 and makes this screen the input processor. After that, touchUp fires the
 * unlocked buttons under Physic's click point. Those buttons open EmrysMode when kids is set and
 * MainMode otherwise. render first draws the navigator through super.render, then updates GTime
 * and draws the level buttons in a separate batch pass.
 */
package menu.screens

import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.InputProcessor
import com.badlogic.gdx.math.MathUtils
import elements.generic.blocs.Block
import g.GArray
import g.GTime
import jeu.Physic
import jeu.Rubico
import jeu.S
import jeu.levels.Builder
import jeu.mode.EmrysMode
import jeu.mode.MainMode
import jeu.saves.Profil
import menu.OnClick
import menu.ui.button.FontButton
import menu.ui.button.LevelButton

class LevelSelection(game: Game, val kids: Boolean) : AbstractScreen(game), InputProcessor {
    var page: Int = 0
    val levelButtons = GArray<LevelButton>()
    var reloadButtons: Boolean = false
    var touched: Boolean = false

    init {
        Block.clear()
        loadPage()

        reloadLevels(game)
        Gdx.input.setCursorPosition(
            (Gdx.graphics.width * 0.05f).toInt(),
            (Gdx.graphics.height * 0.05f).toInt()
        )
        Gdx.input.inputProcessor = this
    }

    override fun touchUp(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        // the first release after opening the screen is ignored
        if (touched) {
            levelButtons.forEach {
                // Hits are tested against Physic.xClic/yClic, not screenX/screenY; every unlocked
                // button containing the point fires.
                if (it.unlocked && Physic.isPointInRect(
                        Physic.xClic,
                        Physic.yClic,
                        it.x,
                        it.y,
                        it.totalWidth,
                        it.totalHeight
                    )
                ) {
                    it.function.invoke()
                }
            }
        }
        // Set after the check, so every later release is handled; this file only ever sets touched
        // to true.
        touched = true
        return true
    }

    /**
     * Files are sorted by name, and the sorted position i serves as the level number for the
     * button, the accessibility checks and the mode that gets launched. Only positions from
     * lvlPerPage*page up to, but not including, (page+1)*lvlPerPage get buttons.
     */
    private fun reloadLevels(game: Game) {
        levelButtons.clear()
        val dirHandle = Gdx.files.internal("levels/").list()
        println("levels : ${dirHandle.size} from ${dirHandle.size}")
        dirHandle
            .sortedBy { it.name() }
            .forEachIndexed { i, entry ->
                if (i >= lvlPerPage * page && i < ((page + 1) * lvlPerPage)) {

                    // Position within the page. For 7: y = S.h - 3 - (7/6 + 1)*30 = S.h - 63, and
                    // x = 7*25 % S.w + 3, which is 178 when S.w exceeds 175.
                    val correctedIndex = i - (lvlPerPage * page)

                    levelButtons.append(
                        LevelButton(
                            correctedIndex * lvlButtonSpacingX % S.w + padding,
                            S.h - padding - (correctedIndex / totalLevelX + 1) * lvlButtonSpacingY,
                            isLevelAccessible(i),
                            Builder.getJSonLevel(entry.name()),
                            i,
                            {
                                changeMenu(
                                    if(kids){
                                        EmrysMode(game, Rubico.batch, i)
                                    }else{
                                        MainMode(game, Rubico.batch, i, false)
                                    }
                                )

                            },
                            isLastAccessibleLevel(i)
                        )
                    )
                }
            }
    }

    /**
     * Flags the button for the profile's current level only.
     */
    private fun isLastAccessibleLevel(i: Int) : Boolean{
        return Profil.accessibleLevel.current == i
    }

    private fun loadPage() {
        uiNav.clear()
        // Clearing the input processor first stops this screen from receiving events after it
        // leaves.
        add(FontButton("BAC{K}", 70f, 2f, function = OnClick { Gdx.input.inputProcessor = null; changeMenu(Menu(game)) })
            .addHotKey(Input.Keys.K), false)
    }

    /**
     * Page is clamped to 0..nbPages, which with 30/30 = 1 allows 0 or 1; page 1 would cover sorted
     * positions 30 to 59.
     */
    private fun loadPage(diff: Int) {
        page += diff
        page = MathUtils.clamp(page, 0, nbPages)
        reloadLevels(game)
    }

    override fun render(delta: Float) {
        // When set, the navigator is rebuilt with only the back button at the start of the next
        // frame, and the flag is cleared.
        if (reloadButtons) {
            loadPage()
            reloadButtons = false
        }
        super.render(delta)

        Rubico.batch.begin()

        GTime.majDeltas(delta, delta)

        GTime.alternate()

        levelButtons.forEach {
            it.draw(Rubico.batch)
        }

        Rubico.batch.end()

        if(Gdx.input.isKeyJustPressed(Input.Keys.A)){
            println("AAAAA")
            changeMenu(MainMode(game, Rubico.batch, 3, false))
        }
    }

    /**
     * These callbacks return true to mark the event as handled without acting on it.
     */
    override fun mouseMoved(screenX: Int, screenY: Int): Boolean {
        return true
    }

    override fun touchDown(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        return true
    }

    override fun keyDown(keycode: Int): Boolean {
        return true
    }

    override fun touchDragged(screenX: Int, screenY: Int, pointer: Int): Boolean {
        return true
    }

    override fun keyTyped(character: Char): Boolean {
        return true
    }

    override fun scrolled(amountX: Float, amountY: Float): Boolean {
        return true
    }

    override fun keyUp(keycode: Int): Boolean {
        return true
    }

    companion object {
        private var lvlPerPage = 30
        private var nbPages = 30 / lvlPerPage
        private var lvlButtonSpacingX = 25f
        private var lvlButtonSpacingY = 30f
        private var totalLevelX = 6
        private var padding = 3f

        /**
         * Level i counts as unlocked when the profile's current index is at least i. A current
         * index of 4 unlocks 0 to 4, and 4 is also flagged as last accessible.
         */
        fun isLevelAccessible(i: Int): Boolean =
            Profil.accessibleLevel.current >= i
    }
}
