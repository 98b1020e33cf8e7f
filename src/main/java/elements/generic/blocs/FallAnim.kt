package elements.generic.blocs

import jeu.S

/**
 * Each frame gives, for each of the 19 columns, how many rows its blocks drop in that frame. Every
 * animation drops each column by one row in total.
 */
object FallAnim {
	private val cols = S.Builder.colI

	// one frame: one row for the columns picked
	private fun frame(drop: (Int) -> Boolean) = IntArray(cols) { if (drop(it)) 1 else 0 }

	private val allAtOnce = arrayOf(frame { true })
	private val leftToRight = Array(cols) { f -> frame { it == f } }
	/**
	 * The middle column first, then one more column on each side per frame.
	 */
	private val centreOut = Array(cols / 2 + 1) { f -> frame { Math.abs(it - cols / 2) == f } }
	private val rightToLeft = Array(cols) { f -> frame { it == cols - 1 - f } }

	/**
	 * Indexed by the level's animIndex.
	 */
	val anims = arrayOf(allAtOnce, leftToRight, centreOut, rightToLeft)
}
