package jeu.mode

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.utils.BufferUtils
import elements.generic.blocs.levels.AbstractSpecial
import elements.generic.blocs.levels.Booster
import elements.generic.blocs.levels.FireShooter
import elements.generic.blocs.levels.IceShooter
import elements.generic.blocs.levels.Level
import jeu.Play
import jeu.S
import jeu.levels.Builder
import menu.screens.Menu
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.lwjgl.glfw.GLFW.*
import java.io.File

class EditorTest {
    private val written = ArrayList<File>()

    /** SAVE writes into assets/levels: every file a test wrote goes again. */
    @After
    fun dropSavedLevels() = written.forEach { it.delete() }

    private fun levelFiles() = File("levels").list()!!.toSet()

    private fun openEditor(): LevelEditor {
        Play.start()
        Play.gl { Play.rubico.setScreen(Menu(Play.rubico)) }
        Play.frames(3)
        Play.key(GLFW_KEY_E)
        Play.waitFor { Play.rubico.screen is LevelEditor }
        return Play.screen as LevelEditor
    }

    private fun cellX(col: Int) = (col + .5f) * S.Bloc.w
    private fun cellY(row: Int) = (row + .2f) * S.Bloc.h

    /** Points at a cell and types [key] (E places, C erases: a held mouse button is polled from GLFW, out of Play's reach). */
    private fun at(col: Int, row: Int, key: Int = GLFW_KEY_E) {
        Play.pointer(cellX(col), cellY(row))
        Play.key(key)
    }

    private fun LevelEditor.grid() = Play.gl { currentLevel.pixels.map { String(it) } }
    private fun blockCells(grid: List<String>) = grid.sumOf { row -> row.count { it in "abcdefghj" } }
    private fun liveBlocks() = Play.gl { Level.blocks.map { listOf(it.x, it.y, it.type.elem, it.lvl) }.toSet() }

    /** SPACE then S: saves, and hands back the name of the file written. */
    private fun save(): String {
        val before = levelFiles()
        Play.key(GLFW_KEY_SPACE)
        Play.key(GLFW_KEY_S)
        val name = (levelFiles() - before).single()
        written += File("levels", name)
        return name
    }

    /** SPACE then L, LEFT until the file's button is on screen, and a click on it. */
    private fun LevelEditor.load(name: String) {
        Play.key(GLFW_KEY_SPACE)
        Play.key(GLFW_KEY_L)
        val button = Play.gl { loadButtons.first { it.text == name } }
        while (Play.gl { button.x } > 10f) Play.key(GLFW_KEY_LEFT)
        // the buttons overlap: take a point of this one that no other covers
        val x = Play.gl {
            generateSequence(button.right - .5f) { it - .5f }
                .first { px -> loadButtons.none { it !== button && px >= it.x && px <= it.right } }
        }
        Play.click(x, button.y + button.height / 2)
    }

    /** Place, erase, save, load the saved level, new level, back. */
    @Test
    fun editorPlacesErasesSavesLoadsAndStartsANewLevel() {
        val editor = openEditor()
        // the opened level's blocks show at once
        assertEquals(blockCells(editor.grid()), Play.gl { Level.blocks.size })
        at(3, 5)
        assertEquals('a', Play.gl { editor.currentLevel.pixels[5][3] })
        val placed = blockCells(editor.grid())
        assertEquals(placed, Play.gl { Level.blocks.size })
        at(3, 5, GLFW_KEY_C)
        assertEquals('0', Play.gl { editor.currentLevel.pixels[5][3] })
        assertEquals(placed - 1, Play.gl { Level.blocks.size })

        val grid = editor.grid()
        val name = save()
        editor.load(name)
        assertEquals(EditorState.EDITING, Play.gl { editor.state })
        assertEquals(grid, editor.grid())
        // the loaded blocks show at once
        assertEquals(placed - 1, Play.gl { Level.blocks.size })

        Play.key(GLFW_KEY_SPACE)
        Play.key(GLFW_KEY_E)
        Play.key(GLFW_KEY_Y)
        assertTrue(editor.grid().all { row -> row.all { it == '0' } })
        assertEquals(0, Play.gl { Level.blocks.size })
        Play.key(GLFW_KEY_B)
        Play.waitFor { Play.rubico.screen is Menu }
    }

    /** Arrows move the edited cell from where the pointer is, one block a key, and E places there. */
    @Test
    fun arrowKeysMoveTheEditedCell() {
        val editor = openEditor()
        Play.gl { editor.currentLevel.pixels.forEach { it.fill('0') } }
        Play.pointer(cellX(3), cellY(12))
        Play.frames(1)
        for (key in listOf(GLFW_KEY_RIGHT, GLFW_KEY_RIGHT, GLFW_KEY_DOWN, GLFW_KEY_E)) Play.key(key)
        assertEquals('a', Play.gl { editor.currentLevel.pixels[11][5] })
        assertEquals(1, blockCells(editor.grid()))
    }

    /** R/F, G, NUMPAD 0/1/2 and the T picker write the letters Builder reads; C erases; PAGE_DOWN shifts rows. */
    @Test
    fun selectionKeysWriteTheLettersAndSpecialsBuilderReads() {
        val editor = openEditor()
        Play.gl { editor.currentLevel.pixels.forEach { it.fill('0') } }
        for (col in 0 until 9) {
            at(col, 12)
            Play.key(GLFW_KEY_R)
        }
        Play.key(GLFW_KEY_F)
        at(9, 12)
        Play.key(GLFW_KEY_G)
        for ((i, key) in listOf(GLFW_KEY_KP_0, GLFW_KEY_KP_1, GLFW_KEY_KP_2).withIndex()) {
            Play.key(key)
            at(10 + i, 12)
        }
        for ((i, label) in listOf("Fireball", "Booster").withIndex()) {
            Play.key(GLFW_KEY_T)
            val b = Play.gl { editor.specialEffectButton.first { it.text == label } }
            Play.click(b.x + b.width / 2, b.y + b.height / 2)
            at(13 + i, 12)
        }
        at(0, 12, GLFW_KEY_C)
        assertEquals("0bcdefghjjkBFFB0000", editor.grid()[12])
        val specials = Play.gl { editor.specialEffectsAdded.map { s: AbstractSpecial -> s::class } }
        assertEquals(listOf(IceShooter::class, Booster::class, FireShooter::class, FireShooter::class, Booster::class), specials)
        assertEquals(9, Play.gl { Level.blocks.size })

        Play.key(GLFW_KEY_PAGE_DOWN)
        Play.key(GLFW_KEY_G)
        at(0, 12)
        assertEquals('j', Play.gl { editor.currentLevel.pixels[13][0] })
        assertEquals('0', Play.gl { editor.currentLevel.pixels[12][0] })
    }

    /** Draws a frame without bloom and reads the colour at each point of the world. */
    private fun LevelEditor.colours(vararg at: Pair<Float, Float>) = Play.gl {
        LevelEditor.bloom = false
        render(0f)
        val v = BufferUtils.newIntBuffer(16).also { Gdx.gl.glGetIntegerv(GL20.GL_VIEWPORT, it) }
        at.map { (x, y) ->
            val b = BufferUtils.newByteBuffer(4)
            Gdx.gl.glReadPixels((v[0] + x / S.w * v[2]).toInt(), (v[1] + y / S.h * v[3]).toInt(), 1, 1, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, b)
            b.getInt(0)
        }.also { LevelEditor.bloom = true }
    }

    /** Scrolled, the empty cells move with the blocks; a point above the grid's last row edits nothing. */
    @Test
    fun theScrolledGridLinesUpAndAPointPastItEditsNothing() {
        val editor = openEditor()
        Play.gl { editor.currentLevel.pixels.forEach { it.fill('0') } }
        at(3, 12)
        Play.pointer(cellX(15), cellY(25))
        Play.key(GLFW_KEY_PAGE_DOWN)
        // the block went down to screen row 11: screen row 12 shows the empty row 13, as its neighbour does
        val mid = Builder.getX(12) + S.Bloc.h / 2
        val (under, beside) = editor.colours(cellX(3) to mid, cellX(4) to mid)
        assertEquals(beside, under)

        repeat(4) { Play.key(GLFW_KEY_PAGE_DOWN) }
        val grid = editor.grid()
        at(3, 30)
        at(3, 30, GLFW_KEY_C)
        assertEquals(grid, editor.grid())
        assertTrue(Play.screen is LevelEditor)
    }

    /** The saved file, read back by the game's own loader, builds the blocks the editor showed. */
    @Test
    fun savedLevelBuildsThroughBuilderAsTheEditorShowedIt() {
        val editor = openEditor()
        Play.gl { "abcdefghjkBF".forEachIndexed { i, c -> editor.currentLevel.pixels[12][i] = c } }
        at(18, 0)
        val grid = editor.grid()
        val shown = liveBlocks()
        val name = save()
        assertEquals(grid, Play.gl { Builder.getJSonLevel(name).pixels.map { String(it) } })
        Play.gl { Builder.generateLevel(name, 0) }
        assertEquals(shown, liveBlocks())
    }
}
