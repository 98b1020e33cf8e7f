/*
 * Draws one level-selection tile: a framed thumbnail of the level's character grid, or a '?' when
 * the level is locked. Each draw call paints the outline first, then the cells or the lock text,
 * then the play count and best time while the click point lies inside the tile. Each cell's and
 * outline pixel's shade index comes from its distance to the last click point. Clicking a locked
 * tile sets a timer that turns the outline to the fire palette until it runs out, and a
 * highlighted tile also gets a second ring and six pixels that move around its border, one step
 * per draw.
 */
package menu.ui.button

import assets.AssetMan

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2

import elements.generic.Elems

import g.GArray
import g.GBatch
import g.GRand
import g.GTime

import jeu.Physic
import jeu.levels.JSonLevel
import jeu.saves.Profil

import menu.fonts.Font
import menu.fonts.TextDisplay

import kotlin.math.min

class LevelButton(val x: Float, val y: Float, val unlocked: Boolean, val jSonLevel: JSonLevel, val number: Int, val function: () -> Unit, val highlight: Boolean) {
    /**
     * One extra column of width beyond the grid, e.g. 10 columns give 11 units; the height uses at
     * most 30 rows, matching the rows drawn, so 40 rows give 30 * 0.76 = 22.8.
     */
    internal val totalWidth = (jSonLevel.pixels[0].size + 1) * width
    internal val totalHeight = min(jSonLevel.pixels.size, 30) * height
    /**
     * Whole-pixel counts for the outline loops, e.g. totalWidth 11 gives 12 and totalHeight 22.8
     * truncates to 22.
     */
    private val outlineWidth = (1 + totalWidth).toInt()
    private val outlineHeight = (totalHeight).toInt()
    /**
     * Set to 1 by a click on a locked tile and reduced by GTime.delta on every draw; only whether
     * it is above zero is read, so it may go negative.
     */
    var heyItSLockedTimer = 0f
    var textLocked = TextDisplay("?", x + totalWidth / 2, y + 10, Elems.FIRE, Font.smallSize)
    /**
     * Both texts are built once here, so the counts shown are those at construction, and they sit
     * at fixed screen positions rather than relative to the tile.
     */
    var played = TextDisplay("{Played}: {${Profil.highscore.nbPlayed(number)}}", 5f, 50f, Elems.ICE, Font.smallSize)
    var bestTime = TextDisplay("{Best time}: {${Profil.highscore.bestTime(number)}}", 5f, 60f, Elems.ICE, Font.smallSize)
    /**
     * Frame counter for the moving border pixels; it only advances while highlight is true.
     */
    var highlightCpt = 0
    companion object {
        var width = 1f
            private set
        var height = 0.76f
            private set

        var lightStr = 75f
            private set
    }
    init {
        textLocked.elems = Elems.FIRE
        textLocked.adaptText("{?}")
    }

    fun draw(batch: GBatch) {
        if(heyItSLockedTimer > 0f)
            drawOutline(batch, Elems.FIRE.playerDark)
        else
            drawOutline(batch, Elems.NEUTRAL.playerDark)

        if(highlight)
            highlightCpt++

        if (unlocked) {
            // Rows are drawn upward from y, and each character selects a palette and a shade from
            // that palette by distance; characters with no branch leave their cell empty.
            for (row in 0 until min(jSonLevel.pixels.size, 30)) {
                for (col in 0 until jSonLevel.pixels[row].size) {
                    when(jSonLevel.pixels[row][col]) {
                        'a' -> {
                            batch.setColor(Elems.NEUTRAL.blockDark[getIndex(row, col)])
                            batch.draw(AssetMan.pixel, getX(col), getY(row), width, height)
                        }
                        'b' -> {
                            batch.setColor(Elems.NEUTRAL.blockBright[getIndex(row, col)])
                            batch.draw(AssetMan.pixel, getX(col), getY(row), width, height)
                        }
                        'B' -> {
                            batch.setColor(Elems.NEUTRAL.blockSuperBright[getIndex(row, col)])
                            // 'B', 'k' and 'F' add a fresh Gaussian offset to the position on
                            // every draw, so those cells jitter while the others stay still.
                            batch.draw(AssetMan.pixel, getX(col) + GRand.gauss(0.1f), getY(row) + GRand.gauss(0.1f), width, height)
                        }
                        'c' -> {
                            batch.setColor(Elems.NEUTRAL.blockSuperBright[getIndex(row, col)])
                            batch.draw(AssetMan.pixel, getX(col), getY(row), width, height)
                        }
                        'd' -> {
                            batch.setColor(Elems.ICE.blockDark[getIndex(row, col)])
                            batch.draw(AssetMan.pixel, getX(col), getY(row), width, height)
                        }
                        'e' -> {
                            batch.setColor(Elems.ICE.blockBright[getIndex(row, col)])
                            batch.draw(AssetMan.pixel, getX(col), getY(row), width, height)
                        }
                        'f' -> {
                            batch.setColor(Elems.ICE.blockSuperBright[getIndex(row, col)])
                            batch.draw(AssetMan.pixel, getX(col), getY(row), width, height)
                        }
                        'k' -> {
                            batch.setColor(Elems.ICE.blockSuperBright[getIndex(row, col)])
                            batch.draw(AssetMan.pixel, getX(col) + GRand.gauss(0.1f), getY(row) + GRand.gauss(0.1f), width, height)
                        }
                        'g' -> {
                            batch.setColor(Elems.FIRE.blockDark[getIndex(row, col)])
                            batch.draw(AssetMan.pixel, getX(col), getY(row), width, height)
                        }
                        'h' -> {
                            batch.setColor(Elems.FIRE.blockBright[getIndex(row, col)])
                            batch.draw(AssetMan.pixel, getX(col), getY(row), width, height)
                        }
                        'F' -> {
                            batch.setColor(Elems.FIRE.blockSuperBright[getIndex(row, col)])
                            batch.draw(AssetMan.pixel, getX(col) + GRand.gauss(0.1f), getY(row) + GRand.gauss(0.1f), width, height)
                        }
                        'j' -> {
                            batch.setColor(Elems.FIRE.blockSuperBright[getIndex(row, col)])
                            batch.draw(AssetMan.pixel, getX(col), getY(row), width, height)
                        }
                    }
                }
            }
        }
        else {
            textLocked.draw(batch)
            // Needs both the click point inside the tile and a touch that began this frame, so
            // holding a press does not keep resetting the timer.
            if(Physic.isPointInRect(Physic.xClic, Physic.yClic, x, y, totalWidth, totalHeight) && Gdx.input.justTouched()) {
                heyItSLockedTimer = 1f
            }
        }
        // Shown whether or not the level is unlocked.
        if(Physic.isPointInRect(Physic.xClic, Physic.yClic, x, y, totalWidth, totalHeight)) {
            played.draw(batch)
            bestTime.draw(batch)
        }
        heyItSLockedTimer -= GTime.delta
    }

    /**
     * Uses the cell's lower-left corner. The index is 6 * distance / lightStr, truncated and
     * clamped, so a distance of 25 gives 6 / (75 / 25) = 2, a distance of 0 gives 6 / infinity =
     * 0, and any distance of 75 or more clamps to 5.
     */
    private fun getIndex(row: Int, col: Int) = getIndex(getX(col), getY(row))

    // Colour index 0..5, growing with the distance to the last click
    private fun getIndex(x: Float, y: Float) = MathUtils.clamp((6 / (lightStr / Vector2.dst(Physic.xClic, Physic.yClic ,x, y))).toInt(), 0, 5)

    /**
     * Cells are one width apart from the tile's left edge, and rows are height apart from its
     * bottom.
     */
    private fun getX(col: Int) = x + col * width

    private fun getY(row: Int) = y + row * height

    /**
     * The first ring sits one unit outside the tile, with each pixel shaded by its own distance to
     * the click. The top and bottom edges run from x - 1 up to x + outlineWidth - 1, and the side
     * edges run inclusively from y - 1 to y + outlineHeight.
     */
    private fun drawOutline(batch: GBatch, colors: GArray<Float>) {
        for (i in -1 until outlineWidth) {
            batch.setColor(colors[getIndex(x + i, y - 1f)])
            batch.draw(AssetMan.pixel, x + i, y - 1f, 1f, 1f)
            batch.setColor(colors[getIndex(x + i, y + totalHeight)])
            batch.draw(AssetMan.pixel, x + i, y + totalHeight, 1f, 1f)
        }
        for (i in -1..outlineHeight) {
            batch.setColor(colors[getIndex(x - 1f, y + i)])
            batch.draw(AssetMan.pixel, x - 1f, y + i, 1f, 1f)
            batch.setColor(colors[getIndex(x + totalWidth, y + i)])
            batch.draw(AssetMan.pixel, x + totalWidth, y + i, 1f, 1f)
        }
        // The highlight ring is one more unit out, drawn in the first palette entry; the six
        // moving pixels are painted over the inner ring afterwards.
        if(highlight) {
            batch.setColor(colors[0])
            for (i in -2 until outlineWidth + 1) {
                batch.draw(AssetMan.pixel, x + i, y - 2, 1f, 1f)
                batch.draw(AssetMan.pixel, x + i, y + totalHeight+1, 1f, 1f)
            }
            for (i in -2..outlineHeight+1) {
                batch.draw(AssetMan.pixel, x - 2, y + i, 1f, 1f)
                batch.draw(AssetMan.pixel, x + totalWidth+1, y + i, 1f, 1f)
            }
            setOutline(batch, colors, 0)
            setOutline(batch, colors, 1)
            setOutline(batch, colors, 2)
            setOutline(batch, colors, 3)
            setOutline(batch, colors, 4)
            setOutline(batch, colors, 5)
        }
    }
    /**
     * Pixel i trails i steps behind the counter. With highlightCpt 10 and outlineWidth 12, the x
     * offsets for i = 0..5 are 10 down to 5, so entry 0 leads and each later entry follows one
     * unit behind. The offsets wrap by the outline size.
     */
    private fun setOutline(batch: GBatch, colors: GArray<Float>, i: Int) {
        val yOffset = (highlightCpt - i) % outlineHeight
        val xOffset = (highlightCpt - i) % outlineWidth
        batch.setColor(colors[i])
        batch.draw(AssetMan.pixel, x + xOffset, y - 1f, 1f, 1f)
        batch.draw(AssetMan.pixel, x - 1f, y + yOffset, 1f, 1f)
        batch.draw(AssetMan.pixel, x + xOffset, y + totalHeight, 1f, 1f)
        batch.draw(AssetMan.pixel, x + totalWidth, y + yOffset, 1f, 1f)
    }
}
