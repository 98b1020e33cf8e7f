/*
 * Describes one collision: the side hit, the impact point and an outgoing direction that defaults
 * to a zero vector.
 */
package g

import com.badlogic.gdx.math.Vector2

data class GCollision(
    val side: GSide,
    val impactPoint: Vector2,
    val newDir: Vector2 = Vector2()
)
