/*
 * Frame tables for ice block animations, nine boosts per frame written to pixels by index. The
 * first two sequences each sweep one index set through three steps, boost 2 in the first and boost
 * 1 in the second.
 */
package elements.generic.blocs

object IceAnim {
	/**
	 * Boost 2 moves across indices 0,3,6, then 1,4,7, then 2,5,8.
	 */
	private val frame1 = intArrayOf(2, 0, 0, 2, 0, 0, 2, 0, 0)
	private val frame2 = intArrayOf(0, 2, 0, 0, 2, 0, 0, 2, 0)
	private val frame3 = intArrayOf(0, 0, 2, 0, 0, 2, 0, 0, 2)

	private val frame5 = intArrayOf(1, 0, 0, 1, 0, 0, 1, 0, 0)
	private val frame6 = intArrayOf(0, 1, 0, 0, 1, 0, 0, 1, 0)
	private val frame7 = intArrayOf(0, 0, 1, 0, 0, 1, 0, 0, 1)

	/**
	 * Five steps that start with a single boost at index 3 and then spread mixed 1 and 2 values
	 * toward the higher indices.
	 */
	private val frame8 = intArrayOf(0, 0, 0, 2, 0, 0, 0, 0, 0)
	private val frame9 = intArrayOf(2, 0, 0, 1, 2, 0, 2, 0, 0)
	private val frame10 = intArrayOf(1, 2, 0, 0, 1, 2, 1, 2, 0)
	private val frame11 = intArrayOf(0, 1, 2, 0, 0, 1, 0, 1, 2)
	private val frame12 = intArrayOf(0, 0, 1, 0, 0, 0, 0, 0, 1)

	private val frame14 = intArrayOf(1, 0, 0, 0, 0, 0, 0, 0, 0)
	private val frame15 = intArrayOf(0, 1, 0, 1, 0, 0, 0, 0, 0)
	private val frame16 = intArrayOf(0, 0, 1, 0, 1, 0, 1, 0, 0)
	private val frame17 = intArrayOf(0, 0, 0, 0, 0, 1, 0, 1, 0)
	private val frame18 = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 1)

	private val anim1 = arrayOf(frame1, frame2, frame3)
	private val anim2 = arrayOf(frame5, frame6, frame7)
	private val anim3 = arrayOf(frame8, frame9, frame10, frame11, frame12)
	private val anim4 = arrayOf(frame14, frame15, frame16, frame17, frame18)
	/**
	 * Three sequences form the set a caller picks from, each frame advancing at the Anim speed.
	 */
	val anims = arrayOf(anim1, anim2, anim3)
}
