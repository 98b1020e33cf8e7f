/*
 * Runs a short scripted tutorial screen. The constructor clears leftover actors, builds a level of
 * fire and ice block columns, spawns two balls and takes over input. Each render frame draws the
 * level, balls and ship through the bloom pipeline while a clock moves the phase field from 0 to
 * 3. The clock runs at full speed only while the screen is touched. Phase 1 respawns the balls
 * with swapped elements, phase 2 waits for the ship to turn ice, and phase 3 returns to the menu.
 */
package menu.screens

import assets.Musics
import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.InputProcessor
import com.badlogic.gdx.math.MathUtils
import elements.generic.Elems
import elements.generic.balls.Ball
import elements.generic.balls.Fusion
import elements.generic.blocs.Block
import elements.generic.blocs.levels.Level
import elements.generic.blocs.levels.SpecialLevelFunction
import elements.generic.bonus.Bonus
import elements.generic.paddles.PaddleShot
import elements.particles.Particle
import g.GArray
import g.GCollector
import g.GPooler
import g.GTime
import jeu.Rubico
import jeu.S
import jeu.mode.GameState
import jeu.mode.MainMode
import jeu.mode.extensions.Juice
import jeu.mode.extensions.Slowmo
import jeu.mode.extensions.Txt
import menu.fonts.Font
import menu.fonts.TextDisplay
import menu.ui.button.FontButton
import shaders.BackgroundMesh

class NewTuto(game: Game) : AbstractScreen(game), InputProcessor {

	/**
	 * Set once the ship's element is ice, in any phase, and never reset, so a switch made before
	 * phase 2 lets phase 2 pass after one frame.
	 */
	var hasSwitched = false
	/**
	 * Tutorial step from 0 to 3, advanced only by render.
	 */
	var phase = 0
	/**
	 * Tutorial clock, not real seconds: untouched it gains half of delta, so phase 0's 4 units
	 * last 8 real seconds without touch and 4 with.
	 */
	var time = 0f
	var level: Level = Level()
	var balls = GArray<Ball>()
	var textDoubleTap = TextDisplay("Double tap to change color", 10f, S.h * 0.9f, Elems.FIRE, Font.smallSize)
	init {
		Level.blocks.clear()
		// Remove every collected actor of these types and give it back to its pool
		if (GCollector.map.containsKey(Ball::class)) {
			for (i in GCollector.map[Ball::class]!!.size - 1 downTo 0) {
				val actor = GCollector.map[Ball::class]!![i]
				actor.removed()
				if (GPooler.map.containsKey(Ball::class)) {
					GPooler.map[Ball::class]!!.free(actor)
				}
			}
			GCollector.map[Ball::class]!!.clear()
		}
		if (GCollector.map.containsKey(Fusion::class)) {
			for (i in GCollector.map[Fusion::class]!!.size - 1 downTo 0) {
				val actor = GCollector.map[Fusion::class]!![i]
				actor.removed()
				if (GPooler.map.containsKey(Fusion::class)) {
					GPooler.map[Fusion::class]!!.free(actor)
				}
			}
			GCollector.map[Fusion::class]!!.clear()
		}
		if (GCollector.map.containsKey(Bonus::class)) {
			for (i in GCollector.map[Bonus::class]!!.size - 1 downTo 0) {
				val actor = GCollector.map[Bonus::class]!![i]
				actor.removed()
				if (GPooler.map.containsKey(Bonus::class)) {
					GPooler.map[Bonus::class]!!.free(actor)
				}
			}
			GCollector.map[Bonus::class]!!.clear()
		}
		if (GCollector.map.containsKey(PaddleShot::class)) {
			for (i in GCollector.map[PaddleShot::class]!!.size - 1 downTo 0) {
				val actor = GCollector.map[PaddleShot::class]!![i]
				actor.removed()
				if (GPooler.map.containsKey(PaddleShot::class)) {
					GPooler.map[PaddleShot::class]!!.free(actor)
				}
			}
			GCollector.map[PaddleShot::class]!!.clear()
		}
		SpecialLevelFunction.clearAll()

		Gdx.input.isCatchBackKey = true
		Block.clear()
		GTime.reset()
		Rubico.reset()
		MainMode.ship.init(false)
		Gdx.graphics.setVSync(true)
		Rubico.profilManager.persist()
		Ball.init(S.w * 0.44f, S.h * 0.2f, 0.35f, 0.8f, 1)
		MainMode.bloomNLights.init()
		Slowmo.add(100f)
		Particle.clear()


		Musics.rubixcube.stop()
		Musics.playRandom()
		Txt.reset()
		Txt.add(S.hw, 50f, "Start !", Elems.NEUTRAL)

		Gdx.input.inputProcessor = this
		Gdx.input.isCatchBackKey = true
		Gdx.input.setCursorPosition((Gdx.graphics.width * .05f).toInt(), (Gdx.graphics.height * .05f).toInt())
		// Seven rows stacked downward from 0.6 of the screen height, one block width apart; each
		// row adds a fire pair at 0.4 of the width and an ice pair at 0.9, each pair two blocks
		// side by side.
		for (i in 0..6) {
			level.addBloc(Block.getBlock(S.w * .4f, S.h * .6f - Block.wDisplay * i, 1, Elems.FIRE, 5))
			level.addBloc(Block.getBlock(S.w * .4f + Block.wDisplay, S.h * .6f - Block.wDisplay * i, 1, Elems.FIRE, 5))
			level.addBloc(Block.getBlock(S.w * .9f, S.h * .6f - Block.wDisplay * i, 1, Elems.ICE, 5))
			level.addBloc(Block.getBlock(S.w * .9f + Block.wDisplay, S.h * .6f - Block.wDisplay * i, 1, Elems.ICE, 5))
		}
		// The ice ball starts at the left edge and the fire ball above the fire columns; phase 1
		// spawns them again with the elements swapped.
		balls.append(Ball.init(0f, S.h * .7f, 1f, 1f, 2).setType(Elems.ICE))
		balls.append(Ball.init(S.w * .4f, S.h * .7f, 1f, 1f, 2).setType(Elems.FIRE))
		MainMode.gameState = GameState.RUNNING
		MainMode.level = level
		add(FontButton("BAC{K}", 70f, S.h * .8f, { changeMenu(Menu(game)) }).addHotKey(Input.Keys.K), false)
	}

	/**
	 * Every key is reported as handled; only back acts.
	 */
	override fun keyDown(keycode: Int):Boolean{
		if (keycode == Input.Keys.BACK) {
			changeMenu(Menu(game))
		}
		return true
	}

	override fun render(delta: Float) {
		time += if (Gdx.input.isTouched) delta else delta / 2f

		// Bloom level is 0.2 minus an eighth of Juice.amount, held within 0.2 to 0.8: amount 0
		// gives 0.2, and it only rises when amount is negative, e.g. −2 gives 0.45.
		MainMode.bloomNLights.beginDraw(MathUtils.clamp(0.2f - Juice.amount / 8f, 0.2f, 0.8f))
		BackgroundMesh.render(Rubico.cam, MainMode.backgroundShader, true, MainMode.batch)
		Rubico.batch.begin()

		// Game time runs at a quarter of real time in phase 0, a third in phase 1 and a half in
		// phase 2; phase 3 has no branch here.
		when (phase) {
			0 -> {
				GTime.majDeltas(delta / 4f, delta / 4f)
			}
			1 -> {
				GTime.majDeltas(delta / 3f, delta / 3f)
			}
			2 -> {
				GTime.majDeltas(delta / 2f, delta / 2f)
				if (!hasSwitched) {
					textDoubleTap.draw(Rubico.batch)
				} else {
					uiNav.render(Rubico.batch)
				}
			}
		}
		GTime.alternate()
		Particle.actNDraw(MainMode.batch)
		level.draw(Rubico.batch)
		for (ball in balls) ball.gAct(Rubico.batch)

		MainMode.ship.move()
		MainMode.ship.draw(Rubico.batch)
		Rubico.batch.end()
		MainMode.bloomNLights.render()
		// The clock keeps counting past 4, so phase 1 ends when it passes 7, three units after
		// this respawn.
		if (time > 4f) {
			if (phase == 0) {
				phase++
				for (ball in balls) Ball.remove(ball)
				MainMode.gameState = GameState.RUNNING
				balls.clear()
				balls.append(Ball.init(0f, S.h * .7f, 1f, 1f, 2).setType(Elems.FIRE))
				balls.append(Ball.init(S.w * .4f, S.h * .7f, 1f, 1f, 2).setType(Elems.ICE))
			}
		}
		if (time > 7f) {
			if (phase == 1) {
				phase++
			}
		}
		// Restarting the clock gives phase 3 its own four units before the menu opens.
		if (phase == 2 && hasSwitched) {
			time = 0f
			phase++
		}
		if (phase == 3 && time > 4f) {
			changeMenu(Menu(game))
		}
		// Checked after the phase tests, so a switch seen here moves phase 2 on only in the next
		// frame, which first draws uiNav instead of the hint.
		if (MainMode.ship.type.element == Elems.ICE) {
			hasSwitched = true
		}
		if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
			changeMenu(Menu(game))
		}
		Juice.act()
	}

	/**
	 * The remaining callbacks all return true, reporting each event as handled without acting on
	 * it.
	 */
	override fun keyTyped(character: Char) = true

	override fun mouseMoved(screenX: Int, screenY: Int) = true

	override fun scrolled(amountX: Float, amountY: Float) = true

	override fun keyUp(keycode: Int) = true

	override fun touchUp(screenX: Int, screenY: Int, pointer: Int, button: Int) = true

	override fun touchDown(screenX: Int, screenY: Int, pointer: Int, button: Int) = true

	override fun touchDragged(screenX: Int, screenY: Int, pointer: Int) = true

}
