/*
 * Fixed frame data for the neutral block: each frame is a nine-entry IntArray, frames are grouped
 * into three-frame sequences, and anims is the only member visible outside the object.
 */
package elements.generic.blocs

object NeutralAnim {

  private val frame1 = intArrayOf(0, 0, 0,0, 0, 0,1, 0, 0)
  private val frame2 = intArrayOf(0, 0, 0,0, 1, 0,0, 0, 0)
  private val frame3 = intArrayOf(0, 0, 1,0, 0, 0,0, 0, 0)
  private val frame4 = intArrayOf(1, 0, 0,0, 0, 0,0, 0, 0)
  private val frame5 = intArrayOf(0, 0, 0,0, 1, 0,0, 0, 0)
  private val frame6 = intArrayOf(0, 0, 0,0, 0, 0,0, 0, 1)
  private val frame7 = intArrayOf(0, 0, 0,0, 1, 0,0, 0, 0)
  private val frame8 = intArrayOf(0, 0, 0,0, 0, 0,0, 0, 1)
  private val frame9 = intArrayOf(1, 0, 0,0, 0, 0,0, 0, 0)
  private val frame11 = intArrayOf(0, 0, 0,0, 1, 0,0, 0, 0)
  private val frame12 = intArrayOf(1, 0, 0,0, 0, 1,1, 0, 0)
  private val frame13 = intArrayOf(0, 0, 1,1, 0, 0,0, 0, 1)
  private val frame14 = intArrayOf(0, 0, 0,0, 1, 0,0, 0, 0)
  /**
   * Differs from frame14 and frame16 only in the middle entry, which is 2 rather than 1.
   */
  private val frame15 = intArrayOf(0, 0, 0,0, 2, 0,0, 0, 0)
  private val frame16 = intArrayOf(0, 0, 0,0, 1, 0,0, 0, 0)

  private val anim1 = arrayOf(frame1, frame2, frame3)
  private val anim2 = arrayOf(frame7, frame8, frame9)
  private val anim3 = arrayOf(frame11, frame12, frame13)
  private val anim4 = arrayOf(frame4, frame5, frame6)
  private val anim5 = arrayOf(frame14, frame15, frame16)

  /**
   * Holds a single sequence, anim5, so picking any element of this array always yields that same
   * three-frame run.
   */
  val anims = arrayOf(anim5)

}
