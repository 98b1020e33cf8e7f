package g

import kotlin.math.abs

/**
 * diff is the sector's width; a sector wider than 180 wraps through 0.
 */
data class GAngleCollision(val angle1: Float, val angle2: Float, val side: GSide)
{
    val diff: Float = abs(angle1 - angle2)
}
