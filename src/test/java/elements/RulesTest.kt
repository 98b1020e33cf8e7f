package elements

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import elements.generic.Elems
import elements.generic.balls.Ball
import elements.generic.balls.BallCollisionChecker
import elements.generic.blocs.Block
import elements.generic.blocs.levels.Booster
import elements.generic.blocs.levels.FireShooter
import elements.generic.blocs.levels.IceShooter
import elements.generic.blocs.levels.Level
import elements.generic.bonus.Bonus
import elements.generic.bonus.BonusBall
import elements.generic.bonus.BonusPaddle
import elements.generic.paddles.PaddleShip
import elements.generic.paddles.PaddleShot
import elements.particles.EmbeddedParticle
import elements.particles.Particle
import g.GCollector
import g.GPooler
import g.GTime
import jeu.Play
import jeu.Rubico
import jeu.S
import jeu.levels.Builder
import jeu.mode.GameState
import jeu.mode.MainMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.lwjgl.glfw.GLFW
import shaders.BackgroundMesh
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

/**
 * Game rules, each set up directly on a running level: the level's own blocks and balls are
 * replaced by the ones a case needs, plus one ball kept flying sideways high up so the level is
 * not lost meanwhile.
 */
class RulesTest {
    private val ship get() = MainMode.ship
    private val balls get() = GCollector.getArray(Ball::class)

    @Before
    fun start() = Play.start()

    /**
     * A running level [level], its ball parked, then [setup]; with [empty], the level starts with
     * no blocks nor specials (setup adds some, or the level is won at once).
     */
    private fun <T> play(level: Int = 0, empty: Boolean = true, setup: () -> T): T = Play.gl {
        Play.rubico.setScreen(MainMode(Play.rubico, Rubico.batch, level, false))
        if (empty) Level.clear()
        balls.toList().forEach { Ball.remove(it) }
        ball(20f, 200f, 1f, 0f)
        MainMode.gameState = GameState.RUNNING
        setup()
    }

    /**
     * Waits for [condition], taking away first every ball heading out at the bottom: these cases
     * are not about losing balls.
     */
    private fun until(condition: () -> Boolean) = Play.waitFor {
        balls.filter { it.centerY < 30f && it.dir.y < 0f }.forEach { Ball.remove(it) }
        condition()
    }

    private fun block(col: Int, row: Int, lvl: Int, elem: Elems = Elems.NEUTRAL) =
        Block.getBlock(col * S.Bloc.w, Builder.getX(row), lvl, elem, col).also { MainMode.level!!.addBloc(it) }

    private fun ball(x: Float, y: Float, dx: Float, dy: Float, lvl: Int = 1, elem: Elems = Elems.FIRE) =
        Ball.init(x, y, 0f, 1f, lvl).apply { setDir(dx, dy); setType(elem); blockLeftForBounce = lvl }

    private fun gone(b: Block) = !Level.blocks.contains(b, true)

    @Test
    fun ballsBounceOffTheSideTheyHitAndTakeTheirLvlInHp() {
        val (under, side, through, behind) = play { listOf(block(3, 20, 3), block(12, 20, 3), block(8, 20, 1), block(8, 22, 3)) }
        val (up, right, strong) = Play.gl {
            listOf(ball(under.centerX(), under.bottom - 4f, 0f, 1f), ball(side.left - 4f, side.centerY(), 1f, 0f),
                    ball(through.centerX(), through.bottom - 4f, 0f, 1f, lvl = 2))
        }
        until { under.lvl < 3 }
        Play.gl { assertEquals(2, under.lvl); assertTrue(up.dir.y < 0 && up.centerY < under.bottom) }
        until { side.lvl < 3 }
        Play.gl { assertEquals(2, side.lvl); assertTrue(right.dir.x < 0 && right.centerX < side.left) }
        // a lvl 2 ball goes through the first block it kills and bounces off the second
        until { behind.lvl < 3 }
        Play.gl { assertTrue(through.dead); assertEquals(1, behind.lvl); assertTrue(strong.dir.y < 0) }
        // a ball reaching two blocks within one frame's move hits the one it touches first only
        Play.gl {
            val (first, next) = listOf(block(15, 26, 3), block(16, 26, 3))
            val fast = ball(next.left - 1f, first.bottom - 2.4f, 0f, 1f)
            fast.setPosCenter(fast.centerX, first.bottom + 1.2f)
            BallCollisionChecker.whichBlockIsColliding(fast)
            assertEquals(listOf(2, 3), listOf(first.lvl, next.lvl))
            assertTrue(fast.dir.y < 0)
        }
    }

    @Test
    fun aBlockKilledByItsOwnElementProcs() {
        val (fire, ice, other) = play {
            listOf(listOf(block(2, 20, 1, Elems.FIRE), block(3, 20, 1, Elems.FIRE), block(4, 20, 3), block(5, 20, 3)),
                    listOf(block(10, 20, 1, Elems.ICE), block(10, 22, 3), block(11, 20, 3)),
                    listOf(block(15, 20, 1, Elems.FIRE), block(16, 20, 3)))
        }
        Play.gl {
            ball(fire[0].centerX(), fire[0].bottom - 4f, 0f, 1f, elem = Elems.FIRE)
            ball(ice[0].centerX(), ice[0].bottom - 4f, 0f, 1f, elem = Elems.ICE)
            ball(other[0].centerX(), other[0].bottom - 4f, 0f, 1f, elem = Elems.ICE)
        }
        until { (fire.take(2) + ice.take(2) + other[0]).all { gone(it) } }
        Play.gl {
            // fire explodes 1.5 blocks around, and the fire block it kills explodes in turn
            assertEquals(listOf(1, 3), fire.drop(2).map { it.lvl })
            // ice runs down its column only
            assertEquals(3, ice[2].lvl)
            // a fire block killed by an ice ball does nothing
            assertEquals(3, other[1].lvl)
        }
    }

    @Test
    fun aBallLostInOneLargeStepLeavesOnce() {
        val lost = play(empty = false) { ball(10f, -3f, 0f, -1f) }
        Play.frames(3)
        Play.gl {
            assertTrue(!balls.contains(lost, true) && balls.size == 1)
            assertTrue(GPooler.obtain(Ball::class) !== GPooler.obtain(Ball::class))
        }
    }

    @Test
    fun twoBallsOfOneLvlFuseIntoTheNextLvl() {
        play {
            block(0, 29, 3)
            ball(30f, 150f, 1f, 0f); ball(33f, 150f, -1f, 0f)
            ball(110f, 150f, 1f, 0f, lvl = 2); ball(113f, 150f, -1f, 0f)
        }
        until { balls.size == 4 }
        Play.gl { assertEquals(listOf(1, 1, 2, 2), balls.map { it.lvl }.sorted()) }
        // an explosion's first step on the background is finite, even before its counter moves
        Play.waitFor { (GTime.oneToFour == 3).also { if (it) Particle.explosion(75f, 120f, Elems.FIRE) } }
        Play.gl { assertTrue(BackgroundMesh.vertVerts.all { col -> col.all { it.isFinite() } }) }
    }

    @Test
    fun bonusesCaughtByThePaddleAddAShipOrABall() {
        play {
            block(0, 29, 3)
            Bonus.add(ship.x, ship.y, GPooler.getInstance<BonusPaddle>())
            Bonus.add(ship.x, ship.y, GPooler.getInstance<BonusBall>())
        }
        until { GCollector.getArray(Bonus::class).size == 0 }
        Play.gl {
            assertEquals(2, PaddleShip.total)
            assertEquals(2 * S.Paddle.shipW, ship.w, 0.01f)
            assertEquals(2, balls.size)
        }
    }

    @Test
    fun aShipHitUntilTooHotShootsThreeTimesThenDies() {
        val target = play {
            ship.addShip()
            if (ship.elem != Elems.ICE) ship.switchPaddle()
            block(((ship.x + S.Paddle.shipHW) / S.Bloc.w).toInt(), 5, 3).also { block(0, 29, 3) }
        }
        val hit = Play.gl { ball(ship.x + S.Paddle.shipHW, ship.top + 1f, 0f, -1f) }
        // the ball is dropped on the first ship again and again
        Play.waitFor {
            if (hit.dir.y >= 0f) { hit.setPosCenter(ship.x + S.Paddle.shipHW, ship.top + 1f); hit.setDir(0f, -1f) }
            GCollector.getArray(PaddleShip::class)[0].shooting
        }
        Play.gl {
            // the paddle's colour gives the ball its element
            assertEquals(Elems.ICE, hit.type.element)
            Ball.remove(hit)
        }
        until { GCollector.getArray(PaddleShot::class).let { it.size > 0 && it[0].engine.particles.size > 1 } }
        // a reset engine gives every particle it holds back to the pool
        Play.gl {
            val engine = GCollector.getArray(PaddleShot::class)[0].engine
            val held = engine.particles.map { it.type }
            engine.reset()
            assertEquals(held.toSet(), held.map { GPooler.obtain(EmbeddedParticle::class) }.toSet())
        }
        until { gone(target) }
        // a paddle bonus from the target would add a ship
        Play.gl { GCollector.removeAndFree(Bonus::class) }
        until { PaddleShip.total == 1 }
    }

    @Test
    fun specialBlocksShootAndExplode() {
        // a booster above a lvl 1 block, a fire shooter above the first ship, an ice one above the second
        val lvl1 = play {
            block(0, 29, 3)
            ship.addShip()
            Booster.create(5 * S.Bloc.w, Builder.getX(22), 5)
            FireShooter.create(ship.x, Builder.getX(6), 0)
            IceShooter.create(ship.x + S.Paddle.shipW + 2f, Builder.getX(6), 0)
            block(5, 20, 1)
        }
        until { lvl1.lvl == 2 }
        until { PaddleShip.total == 1 }
        until { ship.isFrozen }
        // a ball touching a special explodes it; fire on fire also hits the blocks around
        val (near, below) = Play.gl { listOf(block(10, 20, 3), block(14, 22, 3)) }
        val (fire, ice) = Play.gl {
            ball(8.5f * S.Bloc.w, Builder.getX(20) + S.Bloc.hh, 1f, 0f)
            ball(14.5f * S.Bloc.w, Builder.getX(20) + S.Bloc.hh, 1f, 0f)
            FireShooter.create(8 * S.Bloc.w, Builder.getX(20), 8) to IceShooter.create(14 * S.Bloc.w, Builder.getX(20), 14)
        }
        until { !GCollector.getArray(FireShooter::class).contains(fire, true) && !GCollector.getArray(IceShooter::class).contains(ice, true) }
        until { gone(near) }
        Play.gl { assertEquals(3, below.lvl) }
    }

    @Test
    fun rowsFallOnTheirCadenceOnAnEmptyScreenAndOnASwipe() {
        val first = play(0, empty = false) { Level.blocks.first().y }
        Play.pointer(75f, 220f)
        Play.frames(1)
        Play.button(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS)
        for (y in 180 downTo 60 step 40) { Play.pointer(75f, y.toFloat()); Play.frames(1) }
        Play.button(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE)
        until { Level.blocks.first().y < first }
        Play.gl { assertEquals(first - S.Bloc.h, Level.blocks.first().y, 0.01f) }

        // the 6th level has rows above the screen and a cadence
        val high = play(5, empty = false) { Level.blocks.maxByOrNull { it.y }!! }
        val top = Play.gl { MainMode.level!!.nextFallDown = 0f; high.y }
        until { high.y < top && !MainMode.level!!.fallingInProgress }
        Play.gl {
            assertEquals(top - S.Bloc.h, high.y, 0.01f)
            assertTrue(MainMode.level!!.nextFallDown > GTime.time + 10f)
            Level.onScreenBlocks().forEach { it.removeHp(Elems.NEUTRAL, 9, it.centerX(), it.centerY()) }
        }
        until { high.y < top - S.Bloc.h - 1f }
    }

    @Test
    fun theBackgroundGridLightsThePointNearestABallDrawsWhatItsMeshesHoldAndKeepsBothGridsAlike() {
        val parked = play { block(0, 29, 3); balls.first() }
        val grid = Play.gl { BackgroundMesh } // its meshes are made on the game thread
        val update = { if (GTime.alternate) GTime.alternate(); grid.render(Rubico.cam, MainMode.backgroundShader, true, MainMode.batch) }
        val counts = Play.gl {
            // nearer to grid point (7, 21) than to (7, 20)
            parked.setPosCenter(7 * grid.squareWidth, 20.52f * grid.squareHeight)
            grid.vertVerts[7][20 * 6 + 5] = 0.33f; grid.vertVerts[7][21 * 6 + 5] = 0.33f
            val gl = Gdx.gl20
            val counts = mutableListOf<Int>()
            Gdx.gl20 = Proxy.newProxyInstance(GL20::class.java.classLoader, arrayOf(GL20::class.java), InvocationHandler { _, m, a ->
                if (m.name == "glDrawArrays") counts.add(a[2] as Int)
                m.invoke(gl, *(a ?: emptyArray()))
            }) as GL20
            try { update() } finally { Gdx.gl20 = gl }
            assertTrue(grid.vertVerts[7][21 * 6 + 5] > 0.6f && grid.vertVerts[7][20 * 6 + 5] < 0.6f)
            counts
        }
        // vertices, not floats: the ball's 9 lines, then the columns and the rows
        assertEquals(List(9) { 2 } + List(grid.width) { grid.height } + List(grid.height) { grid.width }, counts)
        // once the ball is gone, the rows go back to the grid as the columns do
        Play.gl {
            Ball.remove(parked)
            update()
            for (x in 0 until grid.width - 1) for (y in 0 until grid.height - 1) {
                assertEquals(grid.vertVerts[x][y * 6], grid.horzVerts[y][x * 6], 0f)
                assertEquals(grid.vertVerts[x][y * 6 + 1], grid.horzVerts[y][x * 6 + 1], 0f)
            }
        }
    }
}
