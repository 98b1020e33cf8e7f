/*
 * Extends a libGDX rectangle with an outline rectangle that is scaled by a shared padding factor
 * and centered on the same spot, plus size, center and circle-overlap helpers. The outline is
 * placed at construction but does not follow later moves until getPaddedRect or
 * updatePaddedRectPos re-centers it.
 */
package g

import com.badlogic.gdx.math.Intersector
import com.badlogic.gdx.math.Rectangle

class GRect(x: Float, y: Float, w: Float, h: Float) : Rectangle(x, y, w, h)
{
    val outline: Rectangle = Rectangle(padded(x, w), padded(y, h), w * padding, h * padding)

    val paddedX: Float
        get() = outline.x

    val paddedY: Float
        get() = outline.y

    val paddedW: Float
        get() = outline.width

    val paddedH: Float
        get() = outline.height

    val w : Float get() = width
    val h : Float get() = height

    val centerX : Float get() = x + w / 2
    val centerY : Float get() = y + h / 2

    private fun padded(x: Float, w: Float): Float
    {
        // Shifts back by half the added size; with padding 1.5 and w 10, the outline is 15 wide
        // and starts 2.5 before x.
        return x - (padding * w - w) / 2
    }

    fun getPaddedRect(): Rectangle
    {
        // Re-centers only the position, so the outline keeps the size computed at construction.
        return outline.setX(padded(x, width)).setY(padded(y, height))
    }

    fun updatePaddedRectPos()
    {
        outline.setX(padded(x, width)).setY(padded(y, height))
    }

    fun intersectCircle(circle: GCircle): Boolean
    {
        return Intersector.overlaps(circle.current, this)
    }

    override fun setPosition(x: Float, y: Float) : GRect
    {
        this.x = x
        this.y = y
        return this
    }


    companion object
    {
        var padding = 1.5f
            private set
    }

}
