/*
 * Wraps a libGDX Pool whose new objects come from the subclass's init, so subclasses reuse
 * instances through obtain and free.
 */
package g

import com.badlogic.gdx.utils.Pool

abstract class GPooled<T>
{
	protected val pool: Pool<T> = object : Pool<T>()
    {
        override fun newObject(): T
        {
            return init()
        }
    }

    open fun obtain(): T
    {
        return pool.obtain()
    }

    open fun free(t: T)
    {
        pool.free(t)
    }


	abstract fun init(): T

}
