package g

interface GActor
{
    /**
     * @return true once the actor is finished and should leave its collector.
     */
    fun gAct(batch: GBatch): Boolean

    fun removed() {}
}
