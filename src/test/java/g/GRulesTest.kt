/*
 * Checks the rules of package g on the game thread through Play.gl, after Play.start has launched
 * the game once for the class. Each test drives a helper directly and asserts what it hands back.
 * GPooler returns a freed instance, GTime builds the score string and its digits, GCircle picks a
 * block's side and measures its movement, Gtrigger fires on game time, and GCollector drops a
 * finished actor. GTime's deltas are shared by every test; the tests that set them leave them at
 * zero.
 */
package g

import com.badlogic.gdx.math.Vector2
import elements.generic.Elems
import elements.generic.blocs.Block
import jeu.Play
import jeu.Rubico
import jeu.S
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/**
 * Rules of package g that the jobs rest on: pools, the clock and its digits, the ball's swept
 * circle against a block, triggers and the collector. Each runs on the game thread, between frames.
 */
class GRulesTest {
    companion object {
        @BeforeClass @JvmStatic
        fun start() = Play.start()
    }

    @Test
    fun everyPoolFormHandsBackAFreedInstance() = Play.gl {
        // Both pool forms hold: a freed instance comes back from getInstance, and one freed
        // through the lambda form comes back from obtain without its factory being used.
        val v = GPooler.obtain(Vector2::class)
        GPooler.free(v)
        assertSame(v, GPooler.getInstance<Vector2>())
        GPooler.free(Vector2::class) { v }
        assertSame(v, GPooler.obtain(Vector2::class) { Vector2() })
    }

    @Test
    fun timeScoreCountsHundredthsFromStopTime() = Play.gl {
        // The 5 seconds before stopTime do not count; only the 1.25 after it does, printed with
        // three whole digits as "001.25".
        GTime.majDeltas(5f, 5f)
        GTime.stopTime()
        GTime.majDeltas(1.25f, 1.25f)
        // A zero delta adds nothing, so the score stays at 1.25.
        GTime.majDeltas(0f, 0f)
        assertEquals("001.25", GTime.timeScoreStr)
        // A best of 12345 hundredths splits into digits 1, 2, 3, 4 and 5 through centS, tenS, s,
        // tenMs and ms, giving "123.45".
        val best = 12345
        assertEquals("123.45", "${GTime.centS(best)}${GTime.tenS(best)}${GTime.s(best)}.${GTime.tenMs(best)}${GTime.ms(best)}")
    }

    @Test
    fun circleFindsTheSideItHitsABlockFrom() = Play.gl {
        // A point one block width left or right of the centre, or one block height above or below
        // it, maps to that side; the 1f nudges move the point off the centre lines.
        val b = Block.getBlock(50f, 100f, 1, Elems.NEUTRAL, 0)
        val c = GCircle(0f, 0f, S.Ball.hw)
        assertEquals(GSide.LEFT, c.determineRectangleSideHit(b, b.centerX() - S.Bloc.w, b.centerY()))
        assertEquals(GSide.RIGHT, c.determineRectangleSideHit(b, b.centerX() + S.Bloc.w, b.centerY() + 1f))
        assertEquals(GSide.TOP, c.determineRectangleSideHit(b, b.centerX() - 1f, b.centerY() + S.Bloc.h))
        assertEquals(GSide.BOTTOM, c.determineRectangleSideHit(b, b.centerX(), b.centerY() - S.Bloc.h))
    }

    @Test
    fun circleSweepsOnlyAMoveNotATeleport() = Play.gl {
        val c = GCircle(10f, 10f, 2f)
        // A move of (3, 4) sweeps 5, by 3-4-5.
        c.addPos(3f, 4f)
        assertEquals(5f, c.lengthMvt, 0.001f)
        c.setPosCenter(50f, 50f)
        // After two setPosCenter calls to the same point, lengthMvt reads 0, so the earlier 5 does
        // not carry over.
        c.setPosCenter(50f, 50f)
        assertEquals(0f, c.lengthMvt, 0.001f)
    }

    @Test
    fun triggerFiresOncePerPeriodOfGameTime() = Play.gl {
        var fired = 0
        // With a period of 3 and a delta of 1, the third act fires. The two acts after it add 2,
        // which reset drops, so the next act does not fire. With a zero delta, ten acts add
        // nothing.
        val t = Gtrigger(3f) { fired++ }
        GTime.majDeltas(1f, 1f)
        t.act(); t.act()
        assertEquals(0, fired)
        t.act()
        assertEquals(1, fired)
        t.act(); t.act()
        t.reset()
        t.act()
        assertEquals(1, fired)
        GTime.majDeltas(0f, 0f)
        repeat(10) { t.act() }
        assertEquals(1, fired)
    }

    /**
     * gAct hands back finished, which the collector takes as done; removedCalls counts each
     * removed() call.
     */
    class Actor : GActor {
        var finished = false
        var removedCalls = 0
        override fun gAct(batch: GBatch) = finished
        override fun removed() { removedCalls++ }
    }

    @Test
    fun collectorDropsAndPoolsAFinishedActorOnly() = Play.gl {
        // After one act, the finished actor leaves the array and gets removed() once. The next
        // obtain returns it, so it went back to the pool; the live one stays.
        val done = GPooler.obtain(Actor::class).also { it.finished = true }
        val alive = GPooler.obtain(Actor::class)
        GCollector.add(Actor::class, done)
        GCollector.add(Actor::class, alive)
        GCollector.act(Actor::class) { Rubico.batch }
        assertFalse(GCollector.getArray(Actor::class).contains(done, true))
        assertTrue(GCollector.getArray(Actor::class).contains(alive, true))
        assertEquals(1, done.removedCalls)
        assertSame(done, GPooler.obtain(Actor::class))
    }
}
