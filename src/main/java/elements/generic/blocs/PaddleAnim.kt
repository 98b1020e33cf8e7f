package elements.generic.blocs

import jeu.S

/**
 * Boosts for the ship's 8x3 pixels, pixel i at column i % 8: a bright column sweeps from left to
 * right, its neighbours lit a little.
 */
object PaddleAnim {
	private val cols = S.Paddle.pixelsX

	private fun frame(col: Int) = IntArray(cols * S.Paddle.pixelsY) {
		when (Math.abs(it % cols - col)) {
			0 -> 3
			1 -> 1
			else -> 0
		}
	}

	val anim = Array(cols) { frame(it) }
}
