/*
 * Ice ball type that swaps both the element and the bounce sound for ice ones, keeping the default
 * drawing.
 */
package elements.generic.balls.types

import assets.Sounds

import elements.generic.Elems

object IceBall : BallType {
	override val bounceSound: Sounds
		get() = Sounds.ballBounceIce

	override val element: Elems
		get() = Elems.ICE
}
