package g

import java.util.Random
import kotlin.math.abs
import kotlin.math.roundToInt

object GRand : Random()
{
    /**
     * Normal distribution, mean 0, standard deviation std.
     */
    fun gauss(std: Float): Float = nextGaussian().toFloat() * std

    fun gauss(std: Int): Int = (nextGaussian() * std).roundToInt()

    fun absGauss(std: Float): Float = abs(gauss(std))

    /**
     * Uniform in [min, max).
     */
    fun float(min: Float, max: Float): Float = min + nextFloat() * (max - min)
}
