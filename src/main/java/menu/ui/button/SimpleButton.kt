/*
 * A clickable rectangle: each draw call checks for a fresh touch inside its bounds, fires the
 * OnClick, lets subclasses paint through insideDraw, then runs act. After each click, a 100 ms
 * lockout stops repeated triggers. Selecting sets a speed value that decays on every act call.
 */
package menu.ui.button

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2
import g.GBatch
import jeu.Physic
import menu.OnClick

open class SimpleButton(var x: Float, var y: Float, var width: Float, var height: Float, private var click: OnClick?)
{
    var selected: Boolean = false
    private var time = 0f
    private var clickedTime: Long = 0
    private var speed: Float = 0f
    private var clickTime: Float = 0f

    fun setOnClick(onClick: OnClick)
    {
        this.click = onClick
    }

    fun draw(batch: GBatch)
    {
        // Begins the batch only if it is not already drawing, so callers may pass either state; it
        // is never ended here.
        if(!batch.isDrawing) batch.begin()

        if(Gdx.input.justTouched() && mouseOver() && canBeClicked()) {
            // A click at 1000 ms blocks further clicks until the clock passes 1100 ms, when
            // canBeClicked turns true again.
            clickedTime = System.currentTimeMillis() + 100
            impulse()
            // With no OnClick set, the touch still starts the lockout, but nothing is called.
            click?.onClick()
        }

        insideDraw(batch)
        act()
        time += Gdx.graphics.deltaTime
    }

    protected open fun insideDraw(batch: GBatch)
    {

    }

    open fun selected(b: Boolean)
    {
        selected = b
        // Selecting sets speed to 6 and deselecting sets it to 1.
        speed = if (selected) SELECTED_BUMP else 1f
    }

    fun mouseOver(): Boolean
    {
        return Physic.isPointInRect(Physic.xClic, Physic.yClic, x, y, width, height)
    }

    fun act()
    {

        if(clickTime > 0.2f) click!!.onClick()

        // A selected button starting at 6 goes 5.7, 5.415 and so on, and is clamped to 4 on the
        // eighth call (6·0.95⁸≈3.98).
        speed *= 0.95f

        if(selected) if(speed < SELECTED_FLOOR) speed = SELECTED_FLOOR

    }

    open fun free()
    {
    }

    fun clicked()
    {
        // Bypasses the lockout, and throws if no OnClick was ever given.
        click!!.onClick()
    }

    private fun impulse()
    {
        tmpTouched.x = x + (width / 2f)
        tmpTouched.y = y + (height /2f)
    }

    private fun canBeClicked(): Boolean
    {
        return clickedTime < System.currentTimeMillis()
    }

    protected fun updateWidth(width: Float)
    {
        this.width = width
    }

    companion object
    {
        // Shared by every button instance through the companion.
        private val tmpTouched = Vector2()
        private var SELECTED_FLOOR = 4f
        private var SELECTED_BUMP = 6f
    }

}
