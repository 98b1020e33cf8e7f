/*
 * Builds the title screen: hotkey-bound buttons that each switch to another screen or exit the
 * app, fixed help text, and a two-colour title that scrambles into its final letters. The
 * constructor registers the buttons, clears the blocks and starts the menu sound and music. Each
 * render call draws the particles, lets the base screen render, draws the text, advances the
 * letter scramble through swap and moves both title lines with a damped pulse.
 */
package menu.screens

import assets.Musics
import assets.Sounds

import com.badlogic.gdx.Application
import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.utils.Array

import elements.generic.Elems
import elements.generic.blocs.Block
import elements.particles.Particle

import g.GRand
import g.GTime

import jeu.Rubico
import jeu.S
import jeu.mode.LevelEditor

import menu.fonts.Font
import menu.fonts.TextDisplay
import menu.ui.button.FontButton

class Menu(game: Game) : AbstractScreen(game) {
    companion object {
        private var buttonPadding = 2f
        val textSwapFrequency = 5
        val BLOCS  = Array<Block>()
        internal val BUTTON_BOTTOM = AbstractScreen.PLAY_X
    }
        /**
         * Position of the next unrevealed letter in each title line; swap returns the updated
         * position, and render stores it back here.
         */
        var swapIndexPaddle = 0
        var swapIndexTwaddle = 0

        val titleTwaddle = TextDisplay("WELCOM      ", S.w * .01f, S.h * 1.1f, Elems.FIRE, Font.bigFontSize)
        val titlePaddle =TextDisplay("      E TO      ", S.w * .01f, S.h * 1.1f, Elems.ICE, Font.bigFontSize)

        /**
         * Counts down once per render call, so the first swap waits textSwapFrequency * 60 calls
         * (300 with the value 5); after that render resets it to textSwapFrequency, so later swaps
         * come every few calls.
         */
        var nextTextSwap = textSwapFrequency * 60
        val colorEffect1 = TextDisplay("{match} the ball and block {color}" , S.w * .01f, S.h * .8f,Elems.FIRE, Font.smallSize)
        val colorEffect2 = TextDisplay("  to trigger the {block effect}" , S.w * .01f, S.h * .75f,Elems.FIRE, Font.smallSize)
        val swapPaddleColorAndroid = TextDisplay("{double tap}: swap paddle color" , S.w * .01f, S.h * .65f,Elems.FIRE, Font.smallSize)

        val contact = TextDisplay("hello@gamedev.example" , S.w * .01f, S.h * .001f,Elems.FIRE, Font.verySmallSize)
        val contactTwitter = TextDisplay("@gamedev" , S.w * .71f, S.h * .001f,Elems.FIRE, Font.verySmallSize)

        val paddleEffect1 = TextDisplay("The more the paddle hits a ball " , S.w * .01f, S.h * .55f,Elems.FIRE, Font.smallSize)
        val paddleEffect2 = TextDisplay("  the hotter it gets" , S.w * .01f, S.h * .5f,Elems.FIRE, Font.smallSize)
        val paddleEffect3 = TextDisplay("When too hot, it {shoots}" , S.w * .01f, S.h * .45f,Elems.FIRE, Font.smallSize)

        /**
         * Damped pulse state: pulseAdd is pushed down while pulseFactor is above 0.6 and up while
         * it is below, so the factor swings around 0.6.
         */
        var pulseFactor = .6f
        var pulseAdd = .2f

        val playButton: FontButton = FontButton("{P}LAY", S.w * .4f, S.h * .38f) { changeMenu(LevelSelection(game,false)) } .addHotKey(Input.Keys.P)
        val tutoButton: FontButton = FontButton("{T}utorial", S.w * .32f, S.h * .30f) { changeMenu(NewTuto(game)) }.addHotKey(Input.Keys.T)
        val kidsButton: FontButton = FontButton("{K}IDS", S.w * .4f, S.h * .22f) { changeMenu(LevelSelection(game,true)) }.addHotKey(Input.Keys.K)
        val optionButton: FontButton = FontButton("{O}PTIONS", S.w * .35f, S.h * .14f) { changeMenu(Options(game)) }.addHotKey(Input.Keys.O)
        /**
         * Placed just right of the options button, so optionButton has to be initialised before
         * it; init only adds it on desktop.
         */
        val editorButton: FontButton = FontButton("{E}DITOR", optionButton.right + buttonPadding, BUTTON_BOTTOM) {
            changeMenu(LevelEditor(game, Rubico.batch, 1, true))
        }.addHotKey(Input.Keys.E)
        /**
         * Bound to both X and Escape.
         */
        val exitButton: FontButton = FontButton("E{X}IT", S.w * .4f, S.h * .04f) { Gdx.app.exit() }.addHotKey(Input.Keys.X).addHotKey(Input.Keys.ESCAPE)

        val voices = arrayListOf(Sounds.tp1, Sounds.tp2)
    init {
        // Makes the Android back key reach the app instead of leaving it.
        Gdx.input.setCatchBackKey(true)
        add(playButton)
        add(kidsButton)
        add(tutoButton)
        add(optionButton)
        if(Gdx.app.type === Application.ApplicationType.Desktop) add(editorButton)
        add(exitButton)
        Block.clear()
        Sounds.scoreAct.play(1f, 1f, 0f)
        Musics.rubixcube.play()
        voices.random().play(GRand.float(0.8f, 1.2f))
    }

    override fun render(delta: Float) {
        Gdx.graphics.setVSync(true)
        // Particles get their own begin/end pair, and the batch is closed before super.render, so
        // the base screen renders between the particle layer and the text.
        Rubico.batch.begin()
        Particle.actNDraw(Rubico.batch)
        Rubico.batch.end()
        super.render(delta)
        Rubico.batch.begin()
        GTime.majDeltas(delta, delta)

        titleTwaddle.draw(Rubico.batch)
        titlePaddle.draw(Rubico.batch)
        // The old value is compared before the decrement, so a swap fires once the counter has
        // gone below zero; each swap changes only one of the two lines, picked at random.
        if (nextTextSwap-- <0) {
            if(GRand.nextBoolean())
                swapIndexTwaddle = swap(titleTwaddle, "Twaddle", swapIndexTwaddle)
            else
                swapIndexPaddle = swap(titlePaddle, "        Paddle", swapIndexPaddle)
            nextTextSwap = textSwapFrequency
        }
        swapPaddleColorAndroid.draw(Rubico.batch)
        colorEffect1.draw(Rubico.batch)
        colorEffect2.draw(Rubico.batch)
        paddleEffect1.draw(Rubico.batch)
        paddleEffect2.draw(Rubico.batch)
        paddleEffect3.draw(Rubico.batch)
        contact.draw(Rubico.batch)
        contactTwitter.draw(Rubico.batch)
        GTime.alternate()
        Rubico.batch.end()
        // Starting at 0.6 with pulseAdd 0.2, the first call gives 0.601, which is above 0.6, so
        // pulseAdd falls to 0.195 and the factor keeps rising more slowly until pulseAdd turns
        // negative.
        pulseFactor += pulseAdd / 200f
        if (pulseFactor > 0.6f) pulseAdd -= 0.005f else pulseAdd += 0.005f
        // Both titles move together; at factor 0.6 they sit 12.6 units below 95% of the screen
        // height.
        titlePaddle.y = S.h * .95f - (pulseFactor * 21f)
        titleTwaddle.y = S.h * .95f - (pulseFactor * 21f)
    }

    // Either shows a random glyph at swapIndex or reveals the target letter there and moves on
    fun swap(text: TextDisplay, target: String, swapIndex: Int): Int {
        var swapIndex = swapIndex
        // Once swapIndex reaches the target length, the line is finished and later calls change
        // nothing.
        if (swapIndex < target.length) {
            // Spaces are revealed at once; any other letter shows a random glyph until a
            // one-in-four roll lets the target letter through.
            if (GRand.nextInt(4) == 0 || target[swapIndex] == ' ') {
                text.set(target[swapIndex], swapIndex, false)
                swapIndex++
            } else
                text.set(Font.randomFont(), swapIndex)
        }
        return swapIndex
    }
}
