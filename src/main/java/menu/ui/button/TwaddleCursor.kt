/*
 * Draws a four-pixel cross at the pointer and calls back when the pointer has moved. Raw
 * coordinates of pointer 0 are stored at the end of each render, and the next frame compares
 * against them.
 */
package menu.ui.button

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.MathUtils
import elements.generic.Elems
import elements.particles.Pixel
import g.GArray
import g.GBatch
import jeu.Physic
import jeu.S

/** Renders a simple pixels cursor */
class TwaddleCursor
{
    private var previousMouseX: Int = Gdx.input.getX(0)
    private var previousMouseY: Int = Gdx.input.getY(0)
    private val pixels: GArray<Pixel> = GArray()
    // True when pointer 0's raw position differs from the one stored by the last render.
    internal val mouseMoved: Boolean
        get() { return Gdx.input.getX(0) != previousMouseX || Gdx.input.getY(0) != previousMouseY }

    init {
        // Each pixel is offset one Pixel.w to one side of a shared centre, two horizontally and
        // two vertically.
        pixels.append(Pixel.obtain(Elems.bonsuses, -Pixel.w, 0f, 0f))
        pixels.append(Pixel.obtain(Elems.bonsuses, +Pixel.w, 0f, 0f))
        pixels.append(Pixel.obtain(Elems.bonsuses, 0f, -Pixel.w, 0f))
        pixels.append(Pixel.obtain(Elems.bonsuses, 0f, +Pixel.w, 0f))
    }

    fun render(batch: GBatch, ifMoved: () -> Unit)
    {
        // The position is clamped to 0..S.w, then shifted by half a pixel to centre it. A pointer
        // at x=-20 draws at 0 - Pixel.w/2.
        val x = MathUtils.clamp(Physic.xClic, 0f, S.w) - Pixel.w / 2
        val y = MathUtils.clamp(Physic.yClic, 0f, S.h)  - Pixel.w / 2
        pixels.forEach { pixel -> pixel.draw(batch, x, y) }
        // Runs before the stored position is updated; after the update, mouseMoved would report
        // false.
        if (mouseMoved) ifMoved()
        previousMouseX = Gdx.input.getX(0)
        previousMouseY = Gdx.input.getY(0)
    }
}
