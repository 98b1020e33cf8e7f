/*
 * Runs a step-by-step tutorial over a live game by extending MainMode. Each frame, render draws
 * the game at a speed that depends on the step, then draws the current step's text unless the game
 * is lost. It then runs the step's action and tests the step's check. The three maps share the
 * step index as their key. When a check passes, nextStep resets the shared timer and key markers
 * and shows the next text. Step 7 returns to the Menu screen.
 */
package menu.screens

import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import elements.generic.Elems
import g.GArray
import jeu.Rubico
import jeu.S
import jeu.mode.GameState
import jeu.mode.MainMode
import jeu.saves.Profil
import menu.fonts.Font
import menu.fonts.TextDisplay

class Tutorial(game: Game) : MainMode(game, Rubico.batch, 4, true) {

    companion object {
        private val fullscreenY = S.h * .9f
        private val screenshakeY = S.h * .75f
        private val soundY = S.h * .6f
        private val musicY = S.h * .45f
        private val mouseY = S.h * .3f
        private val BUTTON_BOTTOM = S.h * .1f
        internal val PLAY_X = S.w * .05f
    }

    /**
     * Seconds spent in the current step, counted from real frame delta even when the game runs at
     * half speed; nextStep resets it to 0.
     */
    var timer: Float = 0f
    var step = 0
    /**
     * Markers collected across frames by the two-key checks; 21 and 22 tag the two directions, and
     * nextStep empties the list so markers never carry over between steps.
     */
    val keyPressed = GArray<Int>()
    val stepTexts =
        mapOf(
            0 to                        "       Press {something} to start        ",
            1 to                        "   {Q}, {A} or {LEFT} and {D} or {RIGHT}={move}",
            2 to                        "  {space}, {E} or {Mid mouse}={change color}",
            3 to                        "ball {color} + block {color}={special} effect",
            4 to                        "     {Shift} or {control} + moving={dash}",
            5 to                        "    {up} or {down}={faster} or {slower} ball",
            6 to                        "    Press {ENTER} to go back to menu",
            7 to                        "    "
        )
    /**
     * Step 7 reuses the ENTER check, but its action leaves the screen before any further input
     * matters.
     */
    val stepChecks : Map<Int, () -> Boolean> =
        mapOf(
            0 to ::checkStepZero,
            1 to ::checkStepOne,
            2 to ::checkStepTwo,
            3 to ::checkStep3,
            4 to ::checkStep4,
            5 to ::checkStep5,
            6 to ::checkStep6,
            7 to ::checkStep6
        )
    val stepFunctions : Map<Int, () -> Unit> =
        mapOf(
            0 to ::nothingOnStep,
            1 to ::nothingOnStep,
            2 to ::nothingOnStep,
            3 to ::nothingOnStep,
            4 to ::nothingOnStep,
            5 to ::nothingOnStep,
            6 to ::nothingOnStep,
            7 to ::actionLastStep
        )
    val textDisplay = TextDisplay(stepTexts[0]!!, S.w*.02f, S.h*.75f, Elems.ICE, Font.normalFontSize, 400)
    /**
     * Passes on the first frame any key is pressed.
     */
    fun checkStepZero() : Boolean {
        return (Gdx.input.isKeyJustPressed(Input.Keys.ANY_KEY))
    }

    /** Records just pressed movement keys; true once both markers have been recorded */
    fun checkStepOne(): Boolean {
        for (key in Profil.leftPaddle)
            if (Gdx.input.isKeyJustPressed(key)) keyPressed.add(21)
        for (key in Profil.rightPaddle)
            if (Gdx.input.isKeyJustPressed(key)) keyPressed.add(22)
        return (keyPressed.contains(22) && keyPressed.contains(21))
    }

    /** Records just pressed up and down keys; true once both have been pressed */
    fun checkStep5(): Boolean {
        for (key in Profil.upPaddle)
            if (Gdx.input.isKeyJustPressed(key)) keyPressed.add(21)
        for (key in Profil.downPaddleKeys)
            if (Gdx.input.isKeyJustPressed(key)) keyPressed.add(22)
        return (keyPressed.contains(22) && keyPressed.contains(21))
    }
    /**
     * Passes on the frame any configured swap key is pressed.
     */
    fun checkStepTwo() : Boolean {
        for (key in Profil.swapPaddle){
            if (Gdx.input.isKeyJustPressed(key)) {return true}
        }
        return false
    }

    fun checkStep6() : Boolean {
        if (Gdx.input.isKeyJustPressed(Input.Keys.ENTER))
        return true
        return false
    }

    /**
     * Passes after more than 6 seconds of real time in this step, so the player can watch the
     * effect without pressing anything.
     */
    fun checkStep3() : Boolean {
        return (timer > 6f)
    }
    fun checkStep4(): Boolean {
        for (key in Profil.dash)
            if (Gdx.input.isKeyJustPressed(key))
                return true
        return false
    }

    fun actionLastStep () {
        MainMode.game.screen = Menu(MainMode.game)
    }

    /**
     * Game speed is frozen on step 0 and halved on steps 1 and 2 while the player learns the
     * controls; full speed from step 3.
     */
    override fun render(delta: Float) {
        timer += delta
        if (step == 0) super.render(0f)
        else if(step < 3) super.render(delta/2f) else super.render(delta)
        if (MainMode.gameState != GameState.LOST) {
            Rubico.batch.begin()
            textDisplay.draw(Rubico.batch)
            Rubico.batch.end()
        }
        // Action runs before the check, so on step 7 actionLastStep switches screens as soon as
        // that step is reached.
        stepFunctions[step]!!.invoke()
        if(stepChecks[step]!!.invoke()) {
            nextStep()
        }
    }

    private fun nextStep() {
        timer = 0f
        step += 1
        textDisplay.adaptText(stepTexts[step]!!)
        keyPressed.clear()
    }

    fun lastStep() = false


    fun nothingOnStep() {
    }

}
