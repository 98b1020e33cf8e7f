/*
 * Six-frame shot animation: each frame is a six-entry IntArray holding 0 through 5 once each, in a
 * different order per frame.
 */
package elements.generic.blocs

internal object ShotAnim {

    private val frame1 = intArrayOf(1, 0, 5, 4, 2, 3)
    private val frame2 = intArrayOf(0, 5, 4, 3, 1, 2)
    private val frame3 = intArrayOf(5, 4, 3, 2, 0, 1)
    private val frame4 = intArrayOf(4, 3, 2, 1, 5, 0)
    private val frame5 = intArrayOf(3, 2, 1, 0, 4, 5)
    private val frame6 = intArrayOf(2, 1, 0, 5, 3, 4)

    val anim = arrayOf(frame1, frame2, frame3, frame4, frame5, frame6)

}
