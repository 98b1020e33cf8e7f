/*
 * Keeps one pool per class key in a shared map and creates a pool the first time that class is
 * obtained. Objects come from a given factory or, by default, from reflective no-argument
 * construction. free hands an instance back to its class's pool and does nothing for a class that
 * has no pool.
 */
package g

import kotlin.reflect.KClass
import kotlin.reflect.full.createInstance

object GPooler
{
    val map: HashMap<Any, GPooled<Any>> = hashMapOf()


    inline fun <reified T: Any> getInstance(): T = obtain(T::class)

    inline fun <reified T: Any> obtain(): T = obtain(T::class)

    fun <T: Any> obtain(k: KClass<T>): T = obtain(k) { k.createInstance() }

    @Suppress("UNCHECKED_CAST")
    fun <T: Any> obtain(k: KClass<T>, factory: () -> T): T
    {
        // Only the first call's factory is kept for a class, and later factories for it are
        // ignored.
        if(!(k in map)) {
            map.put(k, object : GPooled<Any>() {
                override fun init(): Any {
                    return factory()
                }
            })
        }

        return map[k]!!.obtain() as T
    }

    fun free(inst: Any) = free(inst, inst::class)

    // Calls inst to produce the object it frees.
    fun <T: Any> free(k: KClass<T>, inst: () -> T) = free(inst(), k)

    fun free(inst: Any, clazz: Any)
    {
        if(clazz in map) {
            map[clazz]!!.free(inst)
        }
    }
}
