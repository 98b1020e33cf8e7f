/*
 * Fire ball type that sets the element to FIRE and keeps the same fire bounce sound as the
 * default.
 */
package elements.generic.balls.types

import assets.Sounds

import elements.generic.Elems

object FireBall : BallType {
	override val bounceSound: Sounds
		get() = Sounds.ballBounceFire
	override val element: Elems
		get() = Elems.FIRE
}
