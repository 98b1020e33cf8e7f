package g

import kotlin.reflect.KClass

/**
 * Live actors, one GArray per KClass. Loops go by index, backwards, since removed() may loop over
 * the same array.
 */
object GCollector
{
    val map: HashMap<KClass<*>, GArray<GActor>> = hashMapOf()

    fun <T : GActor> add(k: KClass<T>, actor: T)
    {
        map.getOrPut(k) { GArray() }.add(actor)
    }

    /**
     * The live array, created empty if absent.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : GActor> getArray(k: KClass<T>): GArray<T> = map.getOrPut(k) { GArray() } as GArray<T>

    inline fun <reified T : GActor> getArray(): GArray<T> = getArray(T::class)

    fun <T : GActor> ifAvailable(k: KClass<T>, block: GArray<T>.() -> Unit)
    {
        if (k in map) getArray(k).block()
    }

    fun <T : GActor> forEach(k: KClass<T>, f: (T) -> Unit)
    {
        if (k !in map) return
        val array = getArray(k)
        for (i in array.size - 1 downTo 0) f(array[i])
    }

    /**
     * A finished actor is freed to its pool, dropped from the array, then told it was removed.
     */
    fun <T : GActor> act(k: KClass<T>, batch: () -> GBatch)
    {
        val array = map[k] ?: return
        for (i in array.size - 1 downTo 0) {
            val actor = array[i]
            if (actor.gAct(batch())) {
                GPooler.map[k]?.free(actor)
                array.removeIndex(i)
                actor.removed()
            }
        }
    }

    /**
     * Every actor is told it was removed and freed to its pool, then the array is emptied.
     */
    fun removeAndFree(k: KClass<out GActor>)
    {
        val array = map[k] ?: return
        for (i in array.size - 1 downTo 0) {
            array[i].removed()
            GPooler.map[k]?.free(array[i])
        }
        array.clear()
    }

    /**
     * Empties the array, without removed() or pooling.
     */
    fun crush(k: KClass<out GActor>)
    {
        map[k]?.clear()
    }
}
