/*
 * Ball type that keeps every BallType default unchanged.
 */
package elements.generic.balls

import elements.generic.balls.types.BallType

object NeutralBall : BallType {
}
