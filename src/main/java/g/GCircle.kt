package g

import com.badlogic.gdx.math.Circle
import com.badlogic.gdx.math.Vector2
import elements.generic.blocs.Block
import kotlin.math.max
import kotlin.math.min

/**
 * A circle that remembers its previous centre, so a move can be swept.
 */
class GCircle(x: Float, y: Float, radius: Float)
{
    val current = Circle(x, y, radius)
    private val previous = Vector2(x, y)

    var centerX: Float
        get() = current.x
        set(value) { current.x = value }

    var centerY: Float
        get() = current.y
        set(value) { current.y = value }

    val pCenterX: Float get() = previous.x
    val pCenterY: Float get() = previous.y

    val left: Float get() = current.x - current.radius
    val right: Float get() = current.x + current.radius
    val bottom: Float get() = current.y - current.radius
    val top: Float get() = current.y + current.radius

    val w: Float get() = current.radius * 2
    val hw: Float get() = current.radius

    /**
     * Distance from the previous centre to the current one.
     */
    val lengthMvt: Float get() = previous.dst(current.x, current.y)

    fun addPos(dx: Float, dy: Float)
    {
        setPosCenter(current.x + dx, current.y + dy)
    }

    /**
     * The old centre becomes the previous one, so two calls in a row leave no sweep.
     */
    fun setPosCenter(x: Float, y: Float)
    {
        previous.set(current.x, current.y)
        current.setPosition(x, y)
    }

    /**
     * w is a diameter.
     */
    fun resetW(w: Float)
    {
        current.radius = w / 2
    }

    /**
     * Looks up the angle from (x, y) to the block's centre in Block.collisionAngles. The last
     * entry is the sector that wraps through 0, so it is the fallback.
     */
    fun determineRectangleSideHit(block: Block, x: Float, y: Float): GSide
    {
        val angle = tmp.set(block.centerX() - x, block.centerY() - y).angleDeg()
        val angles = Block.collisionAngles
        for (i in 0 until angles.size - 1) {
            val a = angles[i]
            if (angle >= min(a.angle1, a.angle2) && angle <= max(a.angle1, a.angle2)) return a.side
        }
        return angles.peek().side
    }

    companion object
    {
        private val tmp = Vector2()
    }
}
