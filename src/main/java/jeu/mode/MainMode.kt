/*
 * Runs one level of the brick-breaking game as a libGDX Screen. The constructor stores the game,
 * batch and level number in shared companion state, and init then clears pooled balls, fusions,
 * bonuses and paddle shots, rebuilds the level and installs keyboard and swipe input. Each render
 * call checks for defeat and runs the key actions. It then draws a bloomed pass (background,
 * entities, text, score, balls, paddle) and an overlay pass for the in-game menu and end screens.
 * The companion gameState decides which steps run; key actions, finished, level completion and
 * restart change it. Entities live in GCollector arrays and go back to GPooler pools once their
 * gAct returns true.
 */
package jeu.mode

import assets.Musics
import assets.Sounds

import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.InputAdapter
import com.badlogic.gdx.InputMultiplexer
import com.badlogic.gdx.Screen
import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2

import elements.generic.Elems
import elements.generic.balls.Ball
import elements.generic.balls.Fusion
import elements.generic.blocs.Block
import elements.generic.blocs.levels.Level
import elements.generic.blocs.levels.SpecialLevelFunction
import elements.generic.bonus.Bonus
import elements.generic.paddles.Paddle
import elements.generic.paddles.PaddleShot
import elements.particles.Particle

import g.DirectionListener
import g.GAction
import g.GActionList
import g.GBatch
import g.GBloomNLights
import g.GCollector
import g.GPooler
import g.GRand
import g.GTime
import g.SimpleGestureDetector

import jeu.Rubico
import jeu.S
import jeu.levels.Builder
import jeu.mode.extensions.EndLevelUi
import jeu.mode.extensions.Freeze
import jeu.mode.extensions.Juice
import jeu.mode.extensions.Score
import jeu.mode.extensions.Slowmo
import jeu.mode.extensions.Txt
import jeu.saves.Profil

import kotlin.math.min
import kotlin.math.sqrt

import menu.InGame
import menu.OnClick
import menu.fonts.Font
import menu.fonts.TextDisplay
import menu.ui.button.FontButton

import shaders.BackgroundMesh
import shaders.ShaderLoader

/**
 * The kids flag is kept so restart can pass it to init again, which hands it on to ship.init.
 */
open class MainMode(game: Game, batch: GBatch, level: Int, val kids: Boolean) : InputAdapter(), Screen {
	/**
	 * Shared by every MainMode instance and read statically elsewhere; each constructor overwrites
	 * currentLevel, game, batch and gameState, so the latest screen's values are the ones in
	 * force.
	 */
	companion object {
		var currentLevel = 0
		lateinit var game: Game
			private set
		const val gravity = 9.87f
		var level: Level? = null
		/**
		 * ESCAPE and BACK both toggle between INGAME_MENU and RUNNING; from any other state, such
		 * as WON or FIRST_START, they open the menu. Because this list lives in the companion, the
		 * start-key actions added by each constructor stay in it.
		 */
		private val actions = GActionList().addJustPressed(Keys.ESCAPE, object : GAction {
			override fun act() {
				if (gameState == GameState.INGAME_MENU) gameState = GameState.RUNNING else gameState = GameState.INGAME_MENU
			}
		}).addJustPressed(Keys.BACK, object : GAction {
			override fun act() {
				if (gameState == GameState.INGAME_MENU) gameState = GameState.RUNNING else gameState = GameState.INGAME_MENU
			}
		})
		var batch = Rubico.batch
		var ship = Paddle()
		var gameState:GameState = GameState.FIRST_START
		var bloomNLights = GBloomNLights()
		val backgroundShader = ShaderLoader.createShader("background", "background")
		val effect3d = Vector2(0f, 0.03f)
		/**
		 * paddleSwap raises this to 0.5 and render multiplies it by 0.9 each frame, so effect3d's
		 * length falls from 0.75 back toward 0.25; after 10 frames the boost is about 0.17.
		 */
		var effect3dBoost = 0f
		val cam: Camera
			get() = Rubico.cam

		/**
		 * The LOST guard makes the end run once: a second call replays no sound, text, save or
		 * interstitial. The message depends on whether the level was completed, but the state
		 * becomes LOST either way. Needs level to be set, or the !! throws.
		 */
		fun finished() {

			//already lost: don't redo it
			if (gameState == GameState.LOST) return

			if (!level!!.completed()) {
				Sounds.lost.play(1f)
				Txt.add(S.hw, 100f, "You lost", Elems.NEUTRAL)
			} else {
				Txt.add(S.hw, 100f, "You won!!", Elems.NEUTRAL)
			}
			Score.init()
			Rubico.profilManager.persist()
			gameState = GameState.LOST
			Rubico.ads.interstitial()
		}


		/**
		 * Passes the block's centre to the level's explosion; level must be non-null.
		 */
		fun explode(bloc: Block) {
			val centerX = bloc.centerX()
			val centerY = bloc.centerY()
			level!!.explode(centerX, centerY)
		}


		fun waterfallExplosion(centerX: Float, centerY: Float) {
			level!!.waterfallExplosion(centerX, centerY)
		}

		fun reset() {
		}

		fun addPaddle() {
			ship.addShip()
		}

		fun paddleSwap() {
			effect3dBoost = 0.5f
		}
	}

	private var previousXShake = 0f
	private var previousYShake = 0f
	private var previousZShake = 0f

	/**
	 * GRand.nextInt(15) picks the line: 0 to 2 give the swipe hint, 6 to 8 keep the shake hint,
	 * and 13 or 14 fall to the else branch. The swipe and shake hints each come up 3 times in 15.
	 * The getter is read once, when adviceDisplay is built.
	 */
	private val advice: String
		get() {
			var advice = "{Shake} the phone {to rotate your balls}"
			when (GRand.nextInt(15)) {
				0, 1, 2 -> advice = "{swipe down to trigger the bricks fall}"
				3 -> advice = " {contact me on twitter: @devhandle}"
				4 -> advice = "   {Thanks for your support !!}"
				5 -> advice = "        {Touch to start} :)"
				6, 7, 8 -> advice = advice
				9 -> advice = "    I have a bad feeling about this!"
				10 -> advice = "I am here to kickass and chew bubblegum"
				11 -> advice = "           Cowabunga !"
				12 -> advice = "          No prisoner !"
				else -> advice = "     {double tap to change color}"
			}
			return advice
		}

	private val antiAdsDisplay = TextDisplay(if (GRand.nextBoolean()) "Tired of ads?" else " Support me! ", 10f, 0.8f * S.h, Elems.NEUTRAL)
	private val antiAdsButton = FontButton("Paid version", S.w * 0.24f, S.h * 0.7f, object : OnClick {
		override fun onClick() {
			Rubico.ads.openPaidStore()
		}
	})
	private val scoreDisplayHeader = TextDisplay("Time:", S.w * 0.28f, S.h * 0.45f, Elems.NEUTRAL)
	private val pbDisplayHeader = TextDisplay("Best:", S.w * 0.28f, S.h * 0.4f, Elems.NEUTRAL)
	/**
	 * Text is changed one character at a time through set(char, index, ...). Index 3 is the dot in
	 * "000.00", and no caller here writes to it.
	 */
	private val scoreDisplay = TextDisplay("000.00", S.w * .5f, S.h * 0.45f, Elems.NEUTRAL)
	private val pbDisplay = TextDisplay("000.00", S.w * .5f, S.h * 0.4f, Elems.NEUTRAL)
	private val adviceDisplay = TextDisplay(advice, S.w * 0.1f, S.h * 0.1f, if (GRand.nextBoolean()) Elems.FIRE else Elems.ICE, Font.verySmallSize)
	private val gl: GL20

	/**
	 * The companion batch and game are set before init runs, since init and render use them. The
	 * start keys from Profil.startGame only act from FIRST_START or RESTART, where they stop GTime
	 * and switch to RUNNING.
	 */
	init {
		currentLevel = level
		gameState = GameState.FIRST_START
		Gdx.input.isCatchBackKey = true
		Companion.batch = batch
		Companion.game = game
		gl = Gdx.graphics.gL20
		gl.glViewport(0, 0, S.w.toInt(), S.h.toInt())
		for (startGame in Profil.startGame)
			actions.addJustPressed(startGame, object : GAction {
				override fun act() {
					when (gameState) {
						GameState.FIRST_START, GameState.RESTART -> {
							GTime.stopTime()
							gameState = GameState.RUNNING
						}
						else -> {}
					}
				}
			})
		// The width comes from whichever text was chosen, so either string ends up centred on
		// S.hw.
		antiAdsDisplay.x = S.hw - antiAdsDisplay.width / 2f
		init(kids)
	}

	/**
	 * Empties each pooled entity type before a level starts. Each array is walked from the end,
	 * and each object is told it was removed and freed to its pool if one exists. The array is
	 * then cleared. restart also runs this.
	 */
	fun init(kids: Boolean) {
		if (GCollector.map.containsKey(Ball::class)) {
			val gArray = GCollector.map[Ball::class]!!
			for (i in gArray.size - 1 downTo 0) {
				val g = gArray.get(i)
				g.removed()
				if (GPooler.map.containsKey(Ball::class)) {
					val gPooled = GPooler.map[Ball::class]!!
					gPooled.free(g)
				}
			}
			gArray.clear()
		}
		if (GCollector.map.containsKey(Fusion::class)) {
			val gArray = GCollector.map[Fusion::class]!!
			for (i in gArray.size - 1 downTo 0) {
				val g = gArray.get(i)
				g.removed()
				if (GPooler.map.containsKey(Fusion::class)) {
					val gPooled = GPooler.map[Fusion::class]!!
					gPooled.free(g)
				}
			}
			gArray.clear()
		}
		if (GCollector.map.containsKey(Bonus::class)) {
			val gArray = GCollector.map[Bonus::class]!!
			for (i in gArray.size - 1 downTo 0) {
				val g = gArray.get(i)
				g.removed()
				if (GPooler.map.containsKey(Bonus::class)) {
					val gPooled = GPooler.map[Bonus::class]!!
					gPooled.free(g)
				}
			}
			gArray.clear()
		}
		if (GCollector.map.containsKey(PaddleShot::class)) {
			val gArray = GCollector.map[PaddleShot::class]!!
			for (i in gArray.size - 1 downTo 0) {
				val g = gArray.get(i)
				g.removed()
				if (GPooler.map.containsKey(PaddleShot::class)) {
					val gPooled = GPooler.map[PaddleShot::class]!!
					gPooled.free(g)
				}
			}
			gArray.clear()
		}

		// Level helpers, blocks, time and app state are reset before the paddle, ball and level
		// are rebuilt.
		SpecialLevelFunction.clearAll()
		Gdx.input.isCatchBackKey = true
		Block.clear()
		GTime.reset()
		Rubico.reset()

		ship.init(kids)
		Gdx.graphics.setVSync(true)

		Rubico.profilManager.persist()
		Ball.init(S.w * 0.44f, S.h * .2f, 0.35f, 0.8f, 1)
		initLevel()
		bloomNLights.init()
		Slowmo.add(100f)
		Particle.clear()
		Musics.rubixcube.stop()
		Musics.playRandom()
		Txt.reset()
		Txt.add(S.hw, 50f, "Start !", Elems.NEUTRAL)
		// Input reaches this screen first (keyDown for BACK), then the gesture detector. There,
		// only a downward swipe acts, making the level's bricks fall.
		val inputMultiplexer = InputMultiplexer()
		inputMultiplexer.addProcessor(this)
		inputMultiplexer.addProcessor(SimpleGestureDetector(object : DirectionListener {
			override fun onLeft() {}
			override fun onRight() {}
			override fun onUp() {}
			override fun onDown() {
				if (level != null)
					level!!.fall()
			}
		}))
		Gdx.input.inputProcessor = inputMultiplexer
		// The current accelerometer readings become the starting values for shake tracking.
		previousXShake = Gdx.input.accelerometerX
		previousYShake = Gdx.input.accelerometerY
		previousZShake = Gdx.input.accelerometerZ
	}

	/**
	 * BACK pauses the app and music. The superclass result is returned, so the event is not
	 * consumed and still reaches the gesture detector.
	 */
	override fun keyDown(keycode: Int): Boolean {
		if (keycode == Keys.BACK) {
			pause()
		}
		return super.keyDown(keycode)
	}

	/**
	 * Open so subclasses can build the level another way; the result goes into the shared
	 * companion level.
	 */
	open fun initLevel() {
		level = Builder.init(currentLevel)
	}

	/**
	 * Defeat is checked and key actions run before drawing, so a toggle or a call to finished
	 * shows in this same frame.
	 */
	override fun render(delta: Float) {
		isDead()
		act()
		GTime.alternate()

		Rubico.cam()
		run {
			fusion()
			// For any positive Juice amount this stays at 0.2; it only rises for negative amounts,
			// e.g. amount -2 gives 0.2 + 0.25 = 0.45.
			val bloomAmount = MathUtils.clamp(0.2f - Juice.amount / 8f, 0.2f, 0.8f)
			bloomNLights.beginDraw(bloomAmount)
			backgroundMesh()
			batch.begin()
			// Deltas start at zero, so entities drawn outside RUNNING stay still. Only RUNNING
			// passes the real delta, slowed by the lower of the Slowmo and Freeze factors.
			GTime.majDeltas(0f, 0f)
			when (gameState) {
				GameState.FIRST_START -> adviceDisplay.draw(batch)
				GameState.RUNNING -> {
					GTime.majDeltas(min(Slowmo.act(delta), Freeze.act(delta)), delta)
					move()
					// The next level is unlocked only when this one was the furthest accessible
					// level.
					if (level!!.completed()) {
						if (currentLevel == Profil.accessibleLevel.current) Profil.accessibleLevel.inc()
						Score.init()
						gameState = GameState.WON
						Rubico.ads.interstitial()
					}
					phoneShake()
				}
				GameState.INGAME_MENU, GameState.WON, GameState.LOST -> {
				}
				else -> {}
			}
			particles()
			level()
			bonus()
			paddleShot()
			specialLevelFunction()
			text()
			// During play the score sits in the corner, and the end screen moves it to the centre,
			// so its position is reset every frame.
			scoreDisplay.x = 10f
			scoreDisplay.y = 10f
			score()
			scoreDisplay.elems = ship.elem
			scoreDisplay()
			ball()
			ship()
		}
		// The bloomed pass ends here; the overlay below is drawn after bloomNLights.render on a
		// fresh batch.
		batch.end()
		bloomNLights.render()
		batch.begin()
		run {
			if (gameState == GameState.INGAME_MENU)
				InGame.draw(batch)
			if (gameState == GameState.WON)
				Score.draw(batch)
			if (gameState == GameState.LOST || gameState == GameState.WON) {
				Particle.flow()
				EndLevelUi.mode = this
				EndLevelUi.draw(batch, level!!.completed())
				if (level!!.completed()) {
					scoreDisplay.x = S.w * .5f
					scoreDisplay.y = S.h * 0.45f
					scoreDisplayHeader.draw(batch)
					scoreDisplay()
					// Each of the five digit slots gets one digit of this level's stored best
					// time, with index 3 left as the separator.
					pbDisplay.set(GTime.ms(Profil.highscore.bestTime(currentLevel)), 5, false)
					pbDisplay.set(GTime.tenMs(Profil.highscore.bestTime(currentLevel)), 4, false)
					pbDisplay.set(GTime.s(Profil.highscore.bestTime(currentLevel)), 2, false)
					pbDisplay.set(GTime.tenS(Profil.highscore.bestTime(currentLevel)), 1, false)
					pbDisplay.set(GTime.centS(Profil.highscore.bestTime(currentLevel)), 0, false)
					pbDisplay.draw(batch)
					pbDisplayHeader.draw(batch)
				}
				if (Rubico.ads.isFree) {
					antiAdsDisplay.draw(batch)
					antiAdsButton.draw(batch)
				}
			}
		}
		batch.end()
		effect3d.setLength(effect3dBoost + 0.25f)
		effect3dBoost *= 0.9f
		Juice.act()
	}

	private fun ship() {
		ship.draw(batch)
	}

	/**
	 * Balls are walked from the end so removeIndex does not skip the next one. When gAct returns
	 * true the ball is done: it is freed to its pool, dropped from the array and told it was
	 * removed.
	 */
	private fun ball() {
		if (GCollector.map.containsKey(Ball::class)) {
			val gArray = GCollector.map[Ball::class]
			for (i in gArray!!.size - 1 downTo 0) {
				if (gArray.get(i).gAct(batch)) {
					val a = gArray.get(i)
					if (GPooler.map.containsKey(Ball::class)) {
						val gPooled = GPooler.map[Ball::class]!!
						gPooled.free(a)
					}
					gArray.removeIndex(i)
					a.removed()
				}
			}
		}
	}

	private fun scoreDisplay() {
		scoreDisplay.draw(batch)
	}

	/**
	 * Copies GTime.timeScoreStr into the matching slots, skipping the separator at index 3.
	 */
	private fun score() {
		scoreDisplay.set(GTime.timeScoreStr[0], 0, false)
		scoreDisplay.set(GTime.timeScoreStr[1], 1, false)
		scoreDisplay.set(GTime.timeScoreStr[2], 2, false)
		scoreDisplay.set(GTime.timeScoreStr[4], 4, false)
		scoreDisplay.set(GTime.timeScoreStr[5], 5, false)
	}

	private fun text() {
		Txt.act(batch)
	}

	private fun specialLevelFunction() {
		SpecialLevelFunction.runAll(batch)
	}


	/**
	 * Same end-first walk as ball: a paddle shot whose gAct returns true is pooled, dropped and
	 * told it was removed.
	 */
	private fun paddleShot() {
		if (GCollector.map.containsKey(PaddleShot::class)) {
			val gArray = GCollector.map[PaddleShot::class]
			for (i in gArray!!.size - 1 downTo 0) {
				if (gArray.get(i).gAct(batch)) {
					val a = gArray.get(i)
					if (GPooler.map.containsKey(PaddleShot::class)) {
						val gPooled = GPooler.map[PaddleShot::class]!!
						gPooled.free(a)
					}
					gArray.removeIndex(i)
					a.removed()
				}
			}
		}
	}

	/**
	 * Same end-first walk and pooling as ball, for bonuses.
	 */
	private fun bonus() {
		if (GCollector.map.containsKey(Bonus::class)) {
			val gArray = GCollector.map[Bonus::class]
			for (i in gArray!!.size - 1 downTo 0) {
				if (gArray.get(i).gAct(batch)) {
					val a = gArray.get(i)
					if (GPooler.map.containsKey(Bonus::class)) {
						val gPooled = GPooler.map[Bonus::class]!!
						gPooled.free(a)
					}
					gArray.removeIndex(i)
					a.removed()
				}
			}
		}
	}

	private fun level() {
		level!!.draw(batch)
	}

	private fun particles() {
		Particle.actNDraw(batch)
	}

	private fun move() {
		ship.move()
	}

	private fun backgroundMesh() {
		BackgroundMesh.render(Rubico.cam, backgroundShader, true, batch)
	}

	/**
	 * Runs before the bloom pass begins, but follows the same end-first walk and pooling as ball.
	 */
	private fun fusion() {
		if (GCollector.map.containsKey(Fusion::class)) {
			val gArray = GCollector.map[Fusion::class]
			for (i in gArray!!.size - 1 downTo 0) {
				if (gArray.get(i).gAct(batch)) {
					val a = gArray.get(i)
					if (GPooler.map.containsKey(Fusion::class)) {
						val gPooled = GPooler.map[Fusion::class]!!
						gPooled.free(a)
					}
					gArray.removeIndex(i)
					a.removed()
				}
			}
		}
	}

	private fun act() {
		actions.act()
	}

	/**
	 * Checks only on frames where GTime.oneToFour is 2. With no balls left, finished ends the
	 * level, and its LOST guard stops later checks from repeating it.
	 */
	private fun isDead() {
		if (GTime.oneToFour == 2)
			if (GCollector.getArray(Ball::class).size == 0) {
				finished()
			}
	}


	/**
	 * Dividing each axis by gravity gives the magnitude in g. At rest it is about 1, so only a
	 * strong shake crosses 1.99.
	 */
	private fun phoneShake() {
		val gravityX = Gdx.input.accelerometerX / gravity
		val gravityY = Gdx.input.accelerometerY / gravity
		val gravityZ = Gdx.input.accelerometerZ / gravity
		// a shake of about two g, or the G key, rotates every ball
		if (sqrt((gravityX * gravityX + gravityY * gravityY + gravityZ * gravityZ).toDouble()).toFloat() > 1.99f || Gdx.input.isKeyJustPressed(Keys.G)) {
			// The first argument grows by 0.2 per ball, e.g. 3 balls give 0.8 + 0.6 = 1.4.
			Sounds.rotateBalls.play(0.8f + 0.2f * GCollector.getArray(Ball::class).size, 2f)
			for (i in GCollector.getArray(Ball::class).size - 1 downTo 0) {
				GCollector.getArray(Ball::class).get(i).rotate()
			}
		}
		previousXShake = Gdx.input.accelerometerX
		previousYShake = Gdx.input.accelerometerY
		previousZShake = Gdx.input.accelerometerZ
	}

	override fun show() {}
	/**
	 * The profile is also saved on resize and hide, so progress is stored when the screen changes
	 * or is left.
	 */
	override fun resize(width: Int, height: Int) {
		Rubico.profilManager.persist()
	}

	override fun hide() {
		Rubico.profilManager.persist()
	}

	override fun pause() {
		Rubico.onPause()
		Musics.pause()
	}

	/**
	 * Assets are reloaded on resume because the graphics context may have been lost while paused.
	 */
	override fun resume() {
		Rubico.onResume()
		Rubico.assetMan.reload()
		Musics.resume()
	}

	override fun dispose() {}
	/**
	 * Rebuilds the level through init and then sets RESTART, which the start keys turn into
	 * RUNNING.
	 */
	fun restart() {
		init(kids)
		gameState = GameState.RESTART
	}
}
