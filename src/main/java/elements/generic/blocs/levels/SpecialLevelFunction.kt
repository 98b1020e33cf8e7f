/*
 * Drives the per-frame update and the bulk teardown of six pooled actor kinds: IceShooter,
 * Booster, FireShooter and the three SB shot types. Each kind is kept in a GArray stored in
 * GCollector.map under its class. runAll steps every actor with gAct and retires the ones that
 * return true, while clearAll retires all of them. Retiring means returning the actor to GPooler,
 * dropping it from its array and calling removed(). fall passes column drops to the shooters and
 * boosters, and a kind with no map entry is skipped by runAll and clearAll.
 */
package elements.generic.blocs.levels

import elements.generic.blocs.levels.shots.BoostSBShot
import elements.generic.blocs.levels.shots.FireSBShot
import elements.generic.blocs.levels.shots.IceSBShot

import g.GActor
import g.GArray
import g.GBatch
import g.GCollector
import g.GPooled
import g.GPooler

object SpecialLevelFunction {
    /**
     * Kinds are processed in a fixed order: ice shooters, boosters and fire shooters first, then
     * the boost, fire and ice shots. Each array is walked from its end so that removeIndex only
     * shifts elements already visited. For example, with size 3, removing index 1 moves the old
     * index 2 down to index 1, which the loop has already passed.
     */
    fun runAll(batch: GBatch) {
        if(GCollector.map.containsKey(IceShooter::class)) {
            // This is an unchecked cast, so it relies on the array stored under a class key
            // holding only actors of that class.
            val array = (GCollector.map[IceShooter::class] as GArray<IceShooter>)
            for(i in array.size - 1 downTo 0) {
                // A true result from gAct marks the actor for removal in this same frame. The
                // actor is read into a local first, so it can still be used after it leaves the
                // array.
                if (array[i].gAct(batch)) {
                    val removingActor = array[i]
                    GPooler.free(removingActor)
                    array.removeIndex(i)
                    // Here removed() runs after the actor has been freed to the pool and taken out
                    // of the array.
                    removingActor.removed()
                }
            }
        }
        if(GCollector.map.containsKey(Booster::class)) {
            val array = (GCollector.map[Booster::class] as GArray<Booster>)
            for(i in array.size - 1 downTo 0) {
                if (array[i].gAct(batch)) {
                    val removingActor = array[i]
                    GPooler.free(removingActor)
                    array.removeIndex(i)
                    removingActor.removed()
                }
            }
        }
        if(GCollector.map.containsKey(FireShooter::class)) {
            val array = (GCollector.map[FireShooter::class] as GArray<FireShooter>)
            for(i in array.size - 1 downTo 0) {
                if (array[i].gAct(batch)) {
                    val removingActor = array[i]
                    GPooler.free(removingActor)
                    array.removeIndex(i)
                    removingActor.removed()
                }
            }
        }
        if(GCollector.map.containsKey(BoostSBShot::class)) {
            val array = (GCollector.map[BoostSBShot::class] as GArray<BoostSBShot>)
            for(i in array.size - 1 downTo 0) {
                if (array[i].gAct(batch)) {
                    val removingActor = array[i]
                    GPooler.free(removingActor)
                    array.removeIndex(i)
                    removingActor.removed()
                }
            }
        }
        if(GCollector.map.containsKey(FireSBShot::class)) {
            val array = (GCollector.map[FireSBShot::class] as GArray<FireSBShot>)
            for(i in array.size - 1 downTo 0) {
                if (array[i].gAct(batch)) {
                    val removingActor = array[i]
                    GPooler.free(removingActor)
                    array.removeIndex(i)
                    removingActor.removed()
                }
            }
        }
        if(GCollector.map.containsKey(IceSBShot::class)) {
            val array = (GCollector.map[IceSBShot::class] as GArray<IceSBShot>)
            for(i in array.size - 1 downTo 0) {
                if (array[i].gAct(batch)) {
                    val removingActor = array[i]
                    GPooler.free(removingActor)
                    array.removeIndex(i)
                    removingActor.removed()
                }
            }
        }
    }
    /**
     * Every actor of the six kinds is retired whatever its state. Here removed() runs before
     * GPooler.free, the reverse of the order in runAll. Each array is emptied with a single
     * clear() after its loop instead of per-element removeIndex calls.
     */
    fun clearAll() {
        if(GCollector.map.containsKey(IceShooter::class)) {
            val array = (GCollector.map[IceShooter::class] as GArray<IceShooter>)
            for(i in array.size - 1 downTo 0) {
                val removedActor = array[i]
                removedActor.removed()
                GPooler.free(removedActor)
            }
            array.clear()
        }
        if(GCollector.map.containsKey(Booster::class)) {
            val array = (GCollector.map[Booster::class] as GArray<Booster>)
            for(i in array.size - 1 downTo 0) {
                val removedActor = array[i]
                removedActor.removed()
                GPooler.free(removedActor)
            }
            array.clear()
        }
        if(GCollector.map.containsKey(FireShooter::class)) {
            val array = (GCollector.map[FireShooter::class] as GArray<FireShooter>)
            for(i in array.size - 1 downTo 0) {
                val removedActor = array[i]
                removedActor.removed()
                GPooler.free(removedActor)
            }
            array.clear()
        }
        if(GCollector.map.containsKey(BoostSBShot::class)) {
            val array = (GCollector.map[BoostSBShot::class] as GArray<BoostSBShot>)
            for(i in array.size - 1 downTo 0) {
                val removedActor = array[i]
                removedActor.removed()
                GPooler.free(removedActor)
            }
            array.clear()
        }
        if(GCollector.map.containsKey(FireSBShot::class)) {
            val array = (GCollector.map[FireSBShot::class] as GArray<FireSBShot>)
            for(i in array.size - 1 downTo 0) {
                val removedActor = array[i]
                removedActor.removed()
                GPooler.free(removedActor)
            }
            array.clear()
        }
        if(GCollector.map.containsKey(IceSBShot::class)) {
            val array = (GCollector.map[IceSBShot::class] as GArray<IceSBShot>)
            for(i in array.size - 1 downTo 0) {
                val removedActor = array[i]
                removedActor.removed()
                GPooler.free(removedActor)
            }
            array.clear()
        }
    }
    /**
     * Only IceShooter, Booster and FireShooter actors receive fall calls. The shot kinds handled
     * by runAll and clearAll are left where they are.
     */
    fun fall(arr: IntArray) {
        // arr holds, per column index, how many times that column falls
        var countColumns = 0
        // The loop reads values rather than indices, so countColumns is incremented first and
        // countColumns - 1 is the current column index. For example, with arr = [0, 2, 1], column
        // 0 makes no calls, every actor gets fall(1) twice, and then every actor gets fall(2)
        // once.
        for (i in arr) {
            countColumns++
            for(j in 0 until i) {
                // Each actor of the kind receives the call for every column, not just actors in
                // that column.
                for (shooter in GCollector.getArray(IceShooter::class)) {
                    shooter.fall(countColumns - 1)
                }
                for (booster in GCollector.getArray(Booster::class)) {
                    booster.fall(countColumns - 1)
                }
                for (shooter in GCollector.getArray(FireShooter::class)) {
                    shooter.fall(countColumns - 1)
                }
            }
        }
    }
}
