package g

import com.badlogic.gdx.input.GestureDetector
import kotlin.math.abs

/**
 * A fling calls the listener for its dominant axis. Screen y grows downward, so a positive
 * velocityY is a swipe down.
 */
class SimpleGestureDetector(listener: DirectionListener) : GestureDetector(object : GestureDetector.GestureAdapter()
{
    override fun fling(velocityX: Float, velocityY: Float, button: Int): Boolean
    {
        if (abs(velocityX) > abs(velocityY)) {
            if (velocityX > 0) listener.onRight() else listener.onLeft()
        } else {
            if (velocityY > 0) listener.onDown() else listener.onUp()
        }
        return true
    }
})
