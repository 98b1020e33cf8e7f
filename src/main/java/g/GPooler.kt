package g

import kotlin.reflect.full.createInstance

object GPooler
{
    // One pool per KClass key, created on first obtain of that class.
    val map: HashMap<Any, GPooled<Any>> = hashMapOf()


    private inline fun <reified T: Any> getInstance(): T
    {
        if(!(T::class in map)) {
            map.put(T::class, object : GPooled<Any>() {
                override fun init(): T {
                    return T::class.createInstance()
                }
            })
        }

        return map[T::class]!!.obtain() as T
    }

    private inline fun <reified T: Any> free(inst: Any)
    {
        if(T::class in map) {
            map[T::class]!!.free(inst)
        }
    }

    fun free(inst: Any, clazz: Any)
    {
        // clazz must be the KClass used as key; an unmatched instance is dropped.
        if(clazz in map) {
            map[clazz]!!.free(inst)
        }
    }
}
