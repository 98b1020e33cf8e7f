package g

import com.badlogic.gdx.utils.Array

/**
 * libGDX Array, so its iterator tolerates removal during a loop.
 */
class GArray<T> : Array<T>()
{
    /**
     * Same as add, but returns this so calls can be chained.
     */
    fun append(value: T): GArray<T>
    {
        add(value)
        return this
    }

    fun isNotEmpty(): Boolean = size > 0
}
