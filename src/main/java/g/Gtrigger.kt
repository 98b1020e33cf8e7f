package g

/**
 * Runs action each time period seconds of GTime.delta have passed.
 */
class Gtrigger(private val period: Float, private val action: () -> Unit)
{
    private var elapsed = 0f

    fun act()
    {
        elapsed += GTime.delta
        if (elapsed >= period) {
            elapsed -= period
            action()
        }
    }

    fun reset()
    {
        elapsed = 0f
    }
}
