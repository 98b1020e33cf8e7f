/*
 * Runs one level's block field. Each draw pass removes destroyed blocks with sound, draws the
 * rest, calls MainMode.finished() once a block's top goes below 0, and steps the row-fall
 * animation. Blocks live in one companion GArray shared by all Level instances, and explode,
 * waterfallExplosion and triggerCollision damage them.
 */
package elements.generic.blocs.levels

import assets.Sounds

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.utils.Pool

import elements.generic.Elems
import elements.generic.blocs.Block
import elements.generic.blocs.FallAnim
import elements.generic.blocs.IceBlock

import g.GArray
import g.GBatch
import g.GRand
import g.GRect
import g.GTime

import jeu.S.Bloc
import jeu.S.Paddle
import jeu.mode.GameState
import jeu.mode.MainMode
import jeu.mode.extensions.Juice

import kotlin.math.min

import shaders.BackgroundSprite

class Level {
    var index: Int = 0
    var blocksDestroyed: Int = 0
    var blockDestroyedThisFrame: Int = 0
    var nextFallDown: Float = 0F
    var fallDownCadence: Float = 0F
    var fallingInProgress: Boolean = false
    var fallFrameIndex: Int = 0
    var animIndex: Int = 0

    private val explosionDst: Float = Bloc.w * 1.5F

    val explosions = arrayOf(Sounds.explosion1, Sounds.explosion2, Sounds.explosion3)


    fun addBloc(block: Block) {
        blocks.add(block)

    }


    fun draw(batch: GBatch) {
        // The counter resets only on even frame ids, so it spans two frames.
        if (Gdx.graphics.frameId % 2 == 0L) {
            blockDestroyedThisFrame = 0
        }
        Block.explosions()
        // filter builds a new list, so removing from blocks inside the loop does not disturb the
        // iteration; off-screen blocks are skipped.
        blocks.filter { it.onScreen() }.forEach { block ->
            if (block.shouldBeRemoved()) {
                // The first removal in the window plays blockExplosion with elem.pitch * 0.25;
                // later ones pick a random explosion whose second argument is min(0.5 +
                // blocksDestroyed / 5, 2), e.g. 5 destroyed gives 1.5, and 8 or more gives 2.
                if (blockDestroyedThisFrame == 0) {
                    Sounds.blockExplosion.play(block.type.elem.pitch * 0.25F, 0.6F, block.centerX())

                } else {
                    explosions[GRand.nextInt(explosions.size)].play(block.type.elem.pitch, min(0.5F + blocksDestroyed / 5F, 2F), block.centerX())

                }
                blocks.removeValue(block, true)
                blocksDestroyed++
                blockDestroyedThisFrame++
                Block.clear(block)
            } else {

                block.draw(batch)


                if (block.top < 0F) {
                    MainMode.finished()
                }
            }


        }
        if (MainMode.gameState == GameState.RUNNING) {
            // A cadence of 0.01 or less disables automatic falls; otherwise a fall starts when the
            // timer passes or no block is on screen.
            if (fallDownCadence > 0.01F && !fallingInProgress) {
                when {
                    nextFallDown < GTime.time -> fall()
                    blocks.none { it.onScreen() } -> fall()
                }
            }

            if (fallingInProgress) {
                blocks.forEach { block ->

                    for (i in 0 until FallAnim.anims[animIndex][fallFrameIndex][block.originalColumn]) {
                        Sounds.blockfall.play(1F + fallFrameIndex / 10F, 0.5F)

                        BackgroundSprite.obtain(block.centerX(), block.centerY(), 0, -1, block.type.elem.r * block.lvl, block.type.elem.g * block.lvl, block.type.elem.b * block.lvl)
                        block.fall()
                        if (block.y < Paddle.INIT_Y)
                            Sounds.lowblockalarm.play(1F)
                    }
                }
                SpecialLevelFunction.fall(FallAnim.anims[animIndex][fallFrameIndex])
                // One animation frame advances per draw call; after the last one, the next fall is
                // scheduled fallDownCadence after GTime.time.
                fallFrameIndex++
                if (fallFrameIndex >= FallAnim.anims[animIndex].size) {
                    nextFallDown = GTime.time + fallDownCadence
                    fallingInProgress = false
                }
            }
            SpecialLevelFunction.runAll(batch)
        }
    }

    fun fall() {
        // The guard keeps a second call from restarting a running animation.
        if (!fallingInProgress) {
            fallingInProgress = true
            Sounds.rowdown.play(1F)
            Juice.shake(3F, 0.5F)
            fallFrameIndex = 0
        }
    }

    private val fireTmp = Vector2()
    private val blockTmp = Vector2()


    fun explode(centerX: Float, centerY: Float) {
        fireTmp.set(centerX, centerY)
        for (i in 0 until blocks.size) {
            val b = blocks[i]
            blockTmp.set(b.centerX(), b.centerY())
            // Blocks whose centre lies within 1.5 Bloc.w of the point are hit: a centre 1 Bloc.w
            // away is hit, one 2 Bloc.w away is not.
            if (!b.dead && blockTmp.dst(fireTmp) < explosionDst) {
                b.removeHp(Elems.FIRE, 2, blockTmp.x, blockTmp.y)
            }
        }


    }

    /**
     * The rectangle is 0.95 Bloc.w wide and twice IceBlock.effectHeight tall; it is centred
     * horizontally on centerX and vertically on centerY - Bloc.hh.
     */
    private val waterfallOverlap = Rectangle(0F, 0F, Bloc.w * 0.95F, IceBlock.effectHeight * 2F)
    fun waterfallExplosion(centerX: Float, centerY: Float) {
        waterfallOverlap.x = centerX - waterfallOverlap.width / 2F
        waterfallOverlap.y = centerY - Bloc.hh - waterfallOverlap.height / 2
        for (i in 0 until blocks.size) {
            if (waterfallOverlap.overlaps(blocks[i].rectangle)) {
                val b = blocks[i]
                if (!b.dead) {
                    b.removeHp(Elems.ICE, 3, centerX, centerY)
                }
            }
        }
    }

    fun completed(): Boolean {
        // Each call on an empty level also clears every SpecialLevelFunction.
        if (blocks.isEmpty) {
            SpecialLevelFunction.clearAll()
            return true
        } else return false
    }

    companion object {
        private val pool = object : Pool<Level>() {
            override fun newObject(): Level {
                return Level()
            }
        }

        /**
         * Shared by every Level instance and read by the static helpers; obtain() clears it.
         */
        val blocks = GArray<Block>()

        fun onScreenBlocks(): List<Block> {
            return blocks.filter { it.onScreen() }
        }

        /**
         * Clears the shared blocks and resets every counter and flag, since a pooled instance
         * keeps the previous level's values.
         */
        fun obtain(index: Int): Level {
            blocks.clear()
            val l = pool.obtain()
            l.index = index
            l.blocksDestroyed = 0
            l.blockDestroyedThisFrame = 0
            l.nextFallDown = 0F
            l.fallDownCadence = 0F
            l.fallingInProgress = false
            l.fallFrameIndex = 0
            l.animIndex = 0
            return l
        }

        fun clear() {
            Block.freeAll(blocks)
            SpecialLevelFunction.clearAll()
        }


        fun triggerCollision(hp: Int, elem: Elems, effectRect: GRect) {
            for (i in 0 until blocks.size) {
                val b = blocks[i]
                // Unlike explode and waterfallExplosion, this does not skip dead blocks; damage
                // originates at the rectangle centre.
                if (b.rectangle.overlaps(effectRect)) {
                    b.removeHp(elem, hp, effectRect.centerX, effectRect.centerY)
                }
            }
        }
    }
}
