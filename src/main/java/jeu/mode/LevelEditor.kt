/*
 * Runs a level editor screen that edits a character grid, currentLevel.pixels, and rebuilds live
 * blocks and special effects from it. Each frame, render first draws the empty cells, particles
 * and placed specials, then the blocks, and then handles input for the current state. DISPLAY_UI
 * shows the bottom buttons and help text. EDITING paints or clears the cell under the cursor.
 * SELECT_SPECIAL, LOAD and NEW_CONFIRMATION each show their own buttons. Every grid change goes
 * through reloadBlocks, which clears Level and specialEffectsAdded and recreates them cell by
 * cell, so the grid is what gets saved and loaded.
 */
package jeu.mode

import assets.AssetMan
import assets.Musics

import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.Screen
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.math.Vector2
import com.google.gson.Gson

import elements.generic.Elems
import elements.generic.balls.Ball
import elements.generic.blocs.Block
import elements.generic.blocs.levels.AbstractSpecial
import elements.generic.blocs.levels.Booster
import elements.generic.blocs.levels.FireShooter
import elements.generic.blocs.levels.IceShooter
import elements.generic.blocs.levels.Level
import elements.generic.blocs.levels.SpecialLevelFunction
import elements.generic.bonus.Bonus
import elements.generic.paddles.PaddleShot
import elements.particles.Particle

import g.GArray
import g.GBatch
import g.GBloomNLights
import g.GCollector
import g.GTime

import jeu.Physic
import jeu.Rubico
import jeu.S
import jeu.levels.Builder
import jeu.levels.JSonLevel
import jeu.mode.extensions.Juice
import jeu.mode.extensions.Slowmo

import menu.UiNavigator
import menu.fonts.Font
import menu.fonts.TextDisplay
import menu.screens.Menu
import menu.ui.button.FontButton
import menu.ui.button.Panel

import shaders.BackgroundMesh
import shaders.ShaderLoader

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Construction stores game and batch in the shared companion, resets game state through init, and
 * builds blocks from the default level. A subclass override of initLevel runs during this base
 * construction, before the subclass's own properties are initialized.
 */
open class LevelEditor(game: Game, batch: GBatch, level: Int, val kids: Boolean) : Screen {
    /**
     * This counter is never bounded and is stepped by R and F, so it can go negative.
     * editorBlockSelected folds it into the enum range.
     */
    var selectedBlock = 0
    /**
     * Index into specialEffects: 0 is the ice shooter, 1 the booster and 2 the fire shooter. It is
     * set by NUMPAD_0 to NUMPAD_2 or by the SELECT_SPECIAL buttons.
     */
    var selectedSpecialEffect = 0
    /**
     * Toggled by G. While true, placing writes the selected special's jsonChar instead of a block
     * character, and the block cursor is replaced by the special's editor drawing.
     */
    var specialEffectInEdit = false
    /**
     * Shift between screen rows and grid rows, lowered by one on each PAGE_DOWN. The grid row is
     * the cursor row minus yOffset, so with yOffset -2 a cursor on row 3 edits pixels[5].
     */
    var yOffset = 0

    val uiNavigator = UiNavigator()
    /**
     * The bottom buttons are laid out left to right from this x. Each one starts
     * bottomButtonsPadding units after the previous button's right edge.
     */
    val bottomButtonsX = 60f

    val bottomButtonsPadding = 2f

    val bottomButtonsY = 4f
    var state = EditorState.EDITING
    /**
     * "Nop" (N) only returns to the UI. "Yep" (Y) blanks the grid and returns to the UI.
     */
    val newConfirmPanel = Panel(
        "new level?",
        "{N}op !",
        "{Y}ep !",
        { state = EditorState.DISPLAY_UI },
        { currentLevel.pixels.forEach { it.fill('0') }
            reloadBlocks()
            state = EditorState.DISPLAY_UI},
        70f,
        65f).addLeftHotkey(Input.Keys.N).addRightHotkey(Input.Keys.Y)


    /**
     * The level shown at start. It is replaced by the load buttons, and its cells are reset by
     * save and by the new-level panel.
     */
    var currentLevel = Builder.getJSonLevel("020indlevel.json")
    /**
     * Drawn only while in EDITING.
     */
    val editStateText =
        TextDisplay(
            "{Space} to show the ui",
        S.w *0.3f,
        S.h * 0.0025f,
        Elems.FIRE,
        Font.smallSize)
        /**
         * Drawn only in DISPLAY_UI. The instruction lines are stacked 5 units apart, starting at a
         * quarter of the screen height.
         */
        val displayUiTexts = arrayListOf(TextDisplay("{Space} to hide the ui",S.w *0.3f, S.h * 0.0025f,
            Elems.FIRE,Font.smallSize),
            TextDisplay("{R} or {F} to change the selected block",S.w *0.01f, S.h * 0.25f,
                Elems.FIRE,Font.smallSize),
        TextDisplay("{T} to select a special effect  {G} to switch between block and special mode",S.w *0.01f, S.h * 0.25f+5,
            Elems.FIRE,Font.smallSize),
            TextDisplay("{left} click or {E} to add a block",S.w *0.01f, S.h * 0.25f+10,
                Elems.FIRE,Font.smallSize),
            TextDisplay("{right} click or {C} to remove a block",S.w *0.01f, S.h * 0.25f+15,
                Elems.FIRE,Font.smallSize),
            TextDisplay("{mouse} or {movement keys} to move the cursor in {edit mode}",S.w *0.01f, S.h * 0.25f+20,
                Elems.FIRE,Font.smallSize),
            )

    /**
     * The index values match specialEffects: Fireball picks 2 (FireShooter) and Booster picks 1.
     * Both return to EDITING. Index 0 is reachable only through NUMPAD_0.
     */
    var specialEffectButton = arrayListOf(
        FontButton(
            "Fireball",
            2f, 70f,
        {
            selectedSpecialEffect = 2
            state = EditorState.EDITING
        }),
        FontButton(
            "Booster",
        70f, 70f,
        {
            selectedSpecialEffect = 1
            state = EditorState.EDITING
        })
    )



    /**
     * Template instances created at the origin. They are read only through selectedSpecialEffect,
     * for drawInEditor and their jsonChar, and are never appended to specialEffectsAdded.
     */
    val specialEffects = arrayListOf(
        IceShooter.create(0f, 0f, 0) as AbstractSpecial,
        Booster.create(0f, 0f, 0) as AbstractSpecial,
        FireShooter.create(0f, 0f, 0) as AbstractSpecial,

        )
    val gson = Gson()


    /**
     * Emptied and refilled on every load call, one button per file.
     */
    val loadButtons : GArray<FontButton> = GArray()

    /**
     * Rebuilt from the grid by reloadBlocks, and acted and drawn each frame inside the first batch
     * pass of render.
     */
    val specialEffectsAdded: GArray<AbstractSpecial> = GArray()
    //buttons
    init {
        // Property initializers and init blocks run in declaration order. The buttons are
        // therefore built before gl is assigned and before the second init block resets the game.
        val newButton =
            FontButton("N{E}W", bottomButtonsX, bottomButtonsY, { newLevel() })
                .addHotKey(Input.Keys.E)
        val loadButton =
            FontButton("{L}OAD", newButton.right+bottomButtonsPadding, bottomButtonsY, { load() })
            .addHotKey(Input.Keys.L)
        val saveButton =
            FontButton("{S}AVE", loadButton.right+bottomButtonsPadding, bottomButtonsY, { save() })
            .addHotKey(Input.Keys.S)
        val backButton =
            FontButton("{B}ACK", saveButton.right+bottomButtonsPadding, bottomButtonsY, { back() })
            .addHotKey(Input.Keys.B)


        uiNavigator.add(newButton, true)
        uiNavigator.add(loadButton, true)
        uiNavigator.add(saveButton, true)
        uiNavigator.add(backButton, true)
    }

    private val gl: GL20

    init {
        // The back key is caught, so it reaches the editor instead of closing the app.
        Gdx.input.setCatchBackKey(true)
        // These are shared companion values, so the most recently constructed editor's game and
        // batch are the ones every instance uses.
        Companion.batch = batch
        Companion.game = game
        gl = Gdx.graphics.gL20
        gl.glViewport(0, 0, S.w.toInt(), S.h.toInt())
        // init runs first so Block, Level-related state and the particles are reset before
        // reloadBlocks builds the first set of blocks.
        init()
        reloadBlocks()
    }

    /**
     * Writes the grid as JSON under the fixed name "name", then resets the grid to '0' in place,
     * so the saved layout no longer shows in the editor afterwards.
     */
    private fun save() {
        state = EditorState.EDITING
        val newLevel = JSonLevel("name", currentLevel.pixels)
        val levelString = gson.toJson(newLevel)
        // The file name is the current millisecond time, so each save creates a new file. The
        // false argument overwrites rather than appends.
        Gdx.files.local("levels/"+System.currentTimeMillis()+".json").writeString(levelString, false)
        Level.clear()
        SpecialLevelFunction.clearAll()
        specialEffectsAdded.clear()
        for (x in currentLevel.pixels.indices) {
            for (y in currentLevel.pixels[x].indices) {
                currentLevel.pixels[x][y] = '0'
            }
        }
    }

    /**
     * Switches to LOAD and builds one button per file in levels/, sorted by name. Nothing is
     * loaded until a button is clicked.
     */
    private fun load() {
        loadButtons.clear()
        state = EditorState.LOAD
        val filesInfolder = Gdx.files.internal("levels/").list()
        var i=0
        // Each button sits 21 units to the right of the previous one. Its label drops
        // "indlevel.json" ignoring case, so "020indlevel.json" shows as "020". Each lambda
        // captures its own file.
        for (file in filesInfolder.sortedBy { it.name() }) {
            loadButtons.append(
                FontButton(
                    file.name().replace(
                    "indlevel.json",
                    "",true
                ), 21f*i, 30f,
                { currentLevel = Builder.getJSonLevel(file.name())
                reloadBlocks()
                state = EditorState.EDITING
                })
            )
            i++
        }
    }

    private fun newLevel() {
        // Only opens the confirmation panel. The grid is cleared by the panel's right action.
        state = EditorState.NEW_CONFIRMATION
    }

    private fun back() {
        // A new Menu instance replaces this screen.
        game.screen = Menu(game)
    }

    override fun show() {
    }

    /**
     * Resets shared game state (blocks, time, balls, bonuses, paddle shots, particles, bloom),
     * calls the initLevel hook, and then switches music to a random track.
     */
    fun init() {
        Block.clear()
        GTime.reset()
        Rubico.reset()
        Gdx.graphics.setVSync(true)
        Rubico.profilManager.persist()
        GCollector.removeAndFree(Ball::class)
        initLevel()
        GCollector.removeAndFree(Bonus::class)
        bloomNLights.init()
        GCollector.removeAndFree(PaddleShot::class)
        Slowmo.add(100f)

        Particle.clear()
        Musics.rubixcube.stop()
        Musics.playRandom()
    }

    override fun render(delta: Float) {
        // The game clock is advanced with the frame delta before anything is drawn.
        GTime.alternate()
        GTime.majDeltas(delta, delta)




        Rubico.cam()

        // With bloom on, the first batch pass is drawn between bloomNLights.beginDraw and render.
        // With bloom off, the screen is cleared to transparent black instead.
        if (bloom) {
            // The bloom argument falls as Juice.amount rises. For example, an amount of 0.8 gives
            // 0.2 - 0.1 = 0.1.
            bloomNLights.beginDraw(0.2f - Juice.amount / 8)
        }
        else {
            Gdx.graphics.gL20.glClearColor(0f, 0f, 0f, 0f)
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT or GL20.GL_DEPTH_BUFFER_BIT)
        }
        BackgroundMesh.render(Rubico.cam, backgroundShader, true, batch)


        batch.begin()


        // Empty cells are drawn dark grey at 95% of block size, so the gaps show the grid. Row
        // index x, shifted by yOffset like the blocks, goes through Builder.getX for the vertical
        // position, and column y is multiplied by the block width.
        for (x in currentLevel.pixels.indices) {
            for (y in currentLevel.pixels[x].indices) {
                if (currentLevel.pixels[x][y] == '0') {
                    batch.setColor(0.1f, 0.1f, 0.1f, 1f)
                    batch.draw(
                        AssetMan.pixel, y * S.Bloc.w,
                        Builder.getX(x + yOffset),  S.Bloc.w *0.95f, S.Bloc.h*0.95f
                    )
                }
            }
        }
        Particle.actNDraw(batch)

        for (special in specialEffectsAdded) {
            special.actNDraw(batch)
        }
        batch.end()


        if (bloom) {
            bloomNLights.render()
        }

        // The toggle happens after this frame's bloom render, so the change shows from the next
        // frame.
        if (Gdx.input.isKeyJustPressed(Input.Keys.F6)) {
            bloom = !bloom
        }
        // The length is 0.25 plus a boost that decays by a factor of 0.9 each frame. A boost of 1
        // gives 1.25, then 1.15, then 1.06.
        effect3d.setLength(effect3dBoost + 0.25f)
        effect3dBoost *= 0.9f

        //graphics
        batch.begin()



        // Blocks and specials are moved down and yOffset drops by one. The grid itself is
        // unchanged; later rebuilds use the new yOffset for row positions.
        if (Gdx.input.isKeyJustPressed(Input.Keys.PAGE_DOWN)) {
            for (block in Level.blocks) {
                block.fall()
            }
            SpecialLevelFunction.fall(intArrayOf(1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1))
            yOffset--
        }
        // Blocks are drawn in the second batch pass, after the bloom render.
        for (block in Level.onScreenBlocks()) {
            block.draw(batch)
        }
        when (state) {
            EditorState.DISPLAY_UI -> {
                uiNavigator.render(batch)
                for (text in displayUiTexts) {
                    text.draw(batch)
                }
                // Any of these keys leaves the UI. isKeyJustPressed is true for one frame only,
                // and the EDITING branch doesn't run in this frame, so the key only switches mode
                // and doesn't also move the cursor or change the block.
                if (Gdx.input.isKeyJustPressed(Input.Keys.UP) ||
                    Gdx.input.isKeyJustPressed(Input.Keys.W) ||
                    Gdx.input.isKeyJustPressed(Input.Keys.Z) ||
                    Gdx.input.isKeyJustPressed(Input.Keys.DOWN) ||
                    Gdx.input.isKeyJustPressed(Input.Keys.Q) ||
                    Gdx.input.isKeyJustPressed(Input.Keys.A) ||
                    Gdx.input.isKeyJustPressed(Input.Keys.LEFT) ||
                    Gdx.input.isKeyJustPressed(Input.Keys.D) ||
                    Gdx.input.isKeyJustPressed(Input.Keys.RIGHT) ||
                    Gdx.input.isKeyJustPressed(Input.Keys.SPACE) ||
                    Gdx.input.isKeyJustPressed(Input.Keys.R) ||
                    Gdx.input.isKeyJustPressed(Input.Keys.F)) {
                    state=EditorState.EDITING
                }

            }
            EditorState.EDITING -> {
                // x is the truncated column and y the rounded screen row. Neither is shifted by
                // yOffset.
                val (x,y) = getSelectedColRow()
                // Short-circuit evaluation checks the row before indexing pixels with it, so a
                // cursor outside the grid never indexes out of range.
                val inGrid = y-yOffset in currentLevel.pixels.indices && x in currentLevel.pixels[y-yOffset].indices
                editStateText.draw(batch)
                if (!specialEffectInEdit) {
                    // The highlight is drawn at the unshifted screen row y, while writes go to
                    // grid row y - yOffset.
                    batch.setColor(editorBlockSelected().drawColor)
                    batch.draw(
                        AssetMan.pixel, x * S.Bloc.w,
                        Builder.getX(y), S.Bloc.w * 0.95f, S.Bloc.h * 0.95f
                    )

                    //display mouse and colors
                    batch.setColor(editorBlockSelected().drawColor)
                    // A quarter-height square in the selected colour marks the exact mouse point.
                    batch.draw(
                        AssetMan.pixel, Physic.xClic,
                        Physic.yClic, S.Bloc.QUART_HEIGHT, S.Bloc.QUART_HEIGHT
                    )
                }
                else {
                    selectedSpecialEffect().drawInEditor(batch, Physic.xClic, Physic.yClic)
                    if (Gdx.input.isKeyJustPressed(Input.Keys.NUMPAD_0)) {
                        selectedSpecialEffect = 0
                    }
                    if (Gdx.input.isKeyJustPressed(Input.Keys.NUMPAD_1)) {
                        selectedSpecialEffect = 1
                    }
                    if (Gdx.input.isKeyJustPressed(Input.Keys.NUMPAD_2)) {
                        selectedSpecialEffect = 2
                    }
                }

                //mouse
                if (Gdx.input.isKeyJustPressed(Input.Keys.UP) || Gdx.input.isKeyJustPressed(Input.Keys.W) || Gdx.input.isKeyJustPressed(Input.Keys.Z)) {
                    Gdx.input.setCursorPosition(
                        Gdx.input.x,
                        (Gdx.input.y.toFloat() - S.Bloc.h*(Gdx.graphics.height/S.h)).toInt())
                }
                if (Gdx.input.isKeyJustPressed(Input.Keys.DOWN) || Gdx.input.isKeyJustPressed(Input.Keys.S)) {
                    Gdx.input.setCursorPosition(
                        Gdx.input.x,
                        (Gdx.input.y.toFloat() + S.Bloc.h*(Gdx.graphics.height/S.h)).toInt()
                    )
                }
                if (Gdx.input.isKeyJustPressed(Input.Keys.LEFT) ||Gdx.input.isKeyJustPressed(Input.Keys.A) || Gdx.input.isKeyJustPressed(Input.Keys.Q)) {
                    Gdx.input.setCursorPosition(
                        (Gdx.input.x.toFloat() - S.Bloc.w*(Gdx.graphics.width/S.w)).toInt(),
                        Gdx.input.y
                    )
                }
                if (Gdx.input.isKeyJustPressed(Input.Keys.RIGHT) || Gdx.input.isKeyJustPressed(Input.Keys.D)) {
                    Gdx.input.setCursorPosition(
                        (Gdx.input.x.toFloat() + S.Bloc.w*(Gdx.graphics.width/S.w)).toInt(),
                        Gdx.input.y
                    )
                }

                if (Gdx.input.isKeyJustPressed(Input.Keys.SPACE)) {
                    state = EditorState.DISPLAY_UI
                }
                // R and F step selectedBlock by one in each direction. When both are pressed in
                // the same frame, only R counts.
                if (Gdx.input.isKeyJustPressed(Input.Keys.R)) {
                    selectedBlock++
                }
                else if (Gdx.input.isKeyJustPressed(Input.Keys.F)) {
                    selectedBlock--
                }

                // The mouse button is checked while held, so dragging paints every cell it passes.
                // E places only once per press. A cell outside the grid is left alone.
                if (inGrid && (Gdx.input.isButtonPressed(Input.Buttons.LEFT) || Gdx.input.isKeyJustPressed(Input.Keys.E))) {
                    // Both branches write one character and rebuild everything, so every
                    // held-mouse frame over the grid triggers a full reloadBlocks.
                    if (specialEffectInEdit) {
                        currentLevel.pixels[y-yOffset][x] = selectedSpecialEffect().jsonChar
                        reloadBlocks()
                    }
                    else {
                        currentLevel.pixels[y-yOffset][x] = editorBlockSelected().c
                        reloadBlocks()
                    }
                }
                // Clearing works in both block and special mode, because '0' is skipped by
                // reloadBlocks.
                if (inGrid && (Gdx.input.isButtonPressed(Input.Buttons.RIGHT) || Gdx.input.isKeyJustPressed(Input.Keys.C))) {
                    currentLevel.pixels[y-yOffset][x] = '0'
                    reloadBlocks()
                }
                // Switches to the selection buttons. The selection returns to EDITING only through
                // one of those buttons.
                if (Gdx.input.isKeyJustPressed(Input.Keys.T)) {
                     state = EditorState.SELECT_SPECIAL
                }
                // Flips between placing blocks and placing specials without changing either
                // selection.
                if (Gdx.input.isKeyJustPressed(Input.Keys.G)) {
                 specialEffectInEdit = !specialEffectInEdit;
             }


            }
            EditorState.SELECT_SPECIAL -> {
                for (button in specialEffectButton) {
                    button.draw(batch)
                }
            }
            // LEFT and RIGHT scroll the whole row of load buttons by 20 units per press.
            EditorState.LOAD -> {
                if (Gdx.input.isKeyJustPressed(Input.Keys.LEFT)) {
                    for (b in loadButtons) {
                        b.x -= 20f
                    }
                }
                if (Gdx.input.isKeyJustPressed(Input.Keys.RIGHT)) {
                    for (b in loadButtons) {
                        b.x += 20f
                    }
                }

                for (button in loadButtons) {
                    button.draw(batch)
                }
                // A small green square marks the mouse point over the load buttons.
                batch.setColor(0f, 1f, 0f, 1f)
                batch.draw(AssetMan.pixel, Physic.xClic, Physic.yClic, 3f, 3f)
            }
            EditorState.NEW_CONFIRMATION -> {
                newConfirmPanel.draw(batch)
                uiNavigator.render(batch)
                // SPACE dismisses the panel without clearing, the same as "Nop".
                if (Gdx.input.isKeyJustPressed(Input.Keys.SPACE)) {
                    state = EditorState.DISPLAY_UI
                }
            }
            else -> {}
        }
        // Juice is advanced once per frame, after all state handling.
        Juice.act()

        batch.end()

    }

    private fun selectedSpecialEffect(): AbstractSpecial {
        // Assumes selectedSpecialEffect is within 0 to 2, which the numpad keys and buttons keep.
        return specialEffects[selectedSpecialEffect]
    }

    /**
     * The column truncates and the row rounds to nearest: xClic at 2.7 blocks gives column 2, and
     * yClic at 2.5 blocks gives row 3.
     */
    private fun getSelectedColRow(): Pair<Int, Int> {
        val x = (Physic.xClic / S.Bloc.w).toInt()

        val y = (Physic.yClic / S.Bloc.h).roundToInt()
        return Pair(x,y)
    }

    /**
     * Rebuilds all blocks and specials from the grid. Row index x goes through Builder.getX with
     * yOffset for the vertical position, and column y is multiplied by the block width.
     */
    private fun reloadBlocks() {
        // fixStrength is forced to 1 for the fixCracks calls below and then restored, so the
        // editor doesn't change the value used elsewhere.
        val previousFixStrength = Block.fixStrength
        Block.fixStrength = 1f
        Level.clear()
        specialEffectsAdded.clear()
        for (x in currentLevel.pixels.indices) {
            for (y in currentLevel.pixels[x].indices) {
                // Letters a to c make NEUTRAL blocks, d to f ICE, and g, h and j FIRE. Within each
                // group, the third argument is 1, 2 and 3. '0' is empty.
                when (currentLevel.pixels[x][y]) {
                    'a' -> {
                        Level.blocks.append(
                            Block.getBlock(
                                y * S.Bloc.w,
                                Builder.getX(x + yOffset),
                                1,
                                Elems.NEUTRAL,
                                0
                            )
                        )
                    }
                    'b' -> {
                        Level.blocks.append(
                            Block.getBlock(
                                y * S.Bloc.w,
                                Builder.getX(x + yOffset),
                                2,
                                Elems.NEUTRAL,
                                0
                            )
                        )
                    }
                    'c' -> {
                        Level.blocks.append(
                            Block.getBlock(
                                y * S.Bloc.w,
                                Builder.getX(x + yOffset),
                                3,
                                Elems.NEUTRAL,
                                0
                            )
                        )
                    }
                    'd' -> {
                        Level.blocks.append(
                            Block.getBlock(
                                y * S.Bloc.w,
                                Builder.getX(x + yOffset),
                                1,
                                Elems.ICE,
                                0
                            )
                        )
                    }
                    'e' -> {
                        Level.blocks.append(
                            Block.getBlock(
                                y * S.Bloc.w,
                                Builder.getX(x + yOffset),
                                2,
                                    Elems.ICE,
                                0
                            )
                        )
                    }
                    'f' -> {
                        Level.blocks.append(
                            Block.getBlock(
                                y * S.Bloc.w,
                                Builder.getX(x + yOffset),
                                3,
                                    Elems.ICE,
                                0
                            )
                        )
                    }
                    'g' -> {
                        Level.blocks.append(
                            Block.getBlock(
                                y * S.Bloc.w,
                                Builder.getX(x + yOffset),
                                1,
                                    Elems.FIRE,
                                0
                            )
                        )
                    }
                    'h' -> {
                        Level.blocks.append(
                            Block.getBlock(
                                y * S.Bloc.w,
                                Builder.getX(x + yOffset),
                                2,
                                Elems.FIRE,
                                0
                            )
                        )
                    }
                    'j' -> {
                        Level.blocks.append(
                            Block.getBlock(
                                y * S.Bloc.w,
                                Builder.getX(x + yOffset),
                                3,
                                Elems.FIRE,
                                0
                            )
                        )
                    }
                    '0' -> {

                    }
                    else -> {
                        // Any other character goes to Builder.checkSpecial with the shifted row
                        // yOffset + x and column y, and the result is kept in specialEffectsAdded.
                        specialEffectsAdded.append(Builder.checkSpecial(currentLevel.pixels[x][y], yOffset+x, y))
                    }
                }
            }
        }
        // Every rebuilt block gets fixCracks and frames set to 50 while the temporary fixStrength
        // is in effect.
        for (block in Level.blocks) {
            block.fixCracks()
            block.frames = 50
        }
        Block.fixStrength = previousFixStrength
    }

    private fun editorBlockSelected(): EditorBlockSelected {
        // Kotlin's % keeps the sign of the dividend, so abs folds negative counts back into range.
        // selectedBlock equal to the entry count gives index 0, and -1 gives index 1.
        return EditorBlockSelected.values()[abs(selectedBlock%EditorBlockSelected.values().size)]
    }

    /**
     * Resize and hide do nothing except persist the profile.
     */
    override fun resize(width: Int, height: Int) {
        Rubico.profilManager.persist()
    }

    override fun hide() {
        Rubico.profilManager.persist()
    }

    override fun pause() {
        Rubico.onPause()
    }

    /**
     * After resuming, assets are reloaded along with Rubico's resume handling.
     */
    override fun resume() {
        Rubico.onResume()
        Rubico.assetMan.reload()
    }

    override fun dispose() {

    }
    /**
     * Shared across all editor instances. bloom, bloomNLights and the effect3d values keep their
     * state from one editor to the next.
     */
    companion object {
        lateinit var game: Game
            private set
        /**
         * Defaults to Rubico.batch until a constructor overwrites it.
         */
        var batch : GBatch = Rubico.batch
        var bloomNLights = GBloomNLights()
        /**
         * Created once, when the companion is first initialized, and drawn by BackgroundMesh each
         * frame.
         */
        val backgroundShader = ShaderLoader.createShader("background", "background")
        var bloom = true
        val effect3d = Vector2(0f, 0.03f)
        var effect3dBoost = 0f
    }

    /**
     * Hook for subclasses, called from init between ball removal and bonus removal. It is empty
     * here.
     */
    open fun initLevel() {

    }


}
