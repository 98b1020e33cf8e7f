/*
 * Frame tables for fire block animations. Each frame holds nine boosts that Anim writes to pixels
 * by index, so a block needs at least nine pixels, and anims groups the three sequences for random
 * choice.
 */
package elements.generic.blocs

object FireAnim {
	private val frame1 = intArrayOf(0, 0, 0, 0, 1, 0, 0, 0, 0)
	private val frame2 = intArrayOf(0, 0, 0, 0, 2, 0, 0, 0, 0)
	private val frame3 = intArrayOf(0, 1, 0, 1, 0, 1, 0, 1, 0)

	private val frame4 = intArrayOf(0, 2, 0, 2, 0, 2, 0, 2, 0)
	private val frame5 = intArrayOf(1, 0, 1, 0, 0, 0, 1, 0, 1)
	private val frame6 = intArrayOf(2, 0, 2, 0, 0, 0, 2, 0, 2)

	private val frame7 = intArrayOf(0, 0, 0, 0, 1, 0, 0, 0, 0)
	private val frame8 = intArrayOf(1, 0, 1, 0, 1, 0, 1, 0, 1)
	private val frame9 = intArrayOf(1, 0, 1, 0, 0, 0, 1, 0, 1)
	private val frame11 = intArrayOf(0, 0, 0, 0, 1, 0, 0, 0, 0)
	private val frame12 = intArrayOf(1, 0, 0, 0, 0, 1, 1, 0, 0)
	private val frame13 = intArrayOf(
		1, 1, 1,
		1, 0, 1,
		1, 1, 1)

	/**
	 * Public because Anim starts with this sequence before obtain replaces it.
	 */
	val anim1 = arrayOf(frame1, frame2, frame3, frame4, frame5, frame6)
	private val anim2 = arrayOf(frame7, frame8, frame9)
	private val anim3 = arrayOf(frame11, frame12, frame13)
	val anims = arrayOf(anim1, anim2, anim3)
}
