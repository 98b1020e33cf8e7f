/*
 * One callback per swipe direction; SimpleGestureDetector calls one per fling.
 */
package g

interface DirectionListener
{
    fun onLeft()
    fun onRight()
    fun onUp()
    fun onDown()
}
