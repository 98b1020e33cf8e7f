package jeu

import assets.AssetMan
import com.badlogic.gdx.Application
import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.OrthographicCamera
import g.GBatch
import g.GFullscreenManager
import jeu.saves.Profil
import jeu.saves.ProfilManager
import menu.screens.Menu
import shaders.Bloom

/**
 * The game. Its companion holds what every screen shares: the one batch, the world camera, bloom,
 * assets and the profile.
 */
class Rubico(ads: Ads) : Game() {

	init {
		Rubico.ads = ads
	}

	/**
	 * The order matters: the first Menu touches MainMode's companion, which reads the batch and
	 * bloom, and plays sounds and music.
	 */
	override fun create() {
		batch = GBatch()
		cam = OrthographicCamera(S.w, S.h)
		cam.position.set(S.hw, S.hh, 0f)
		cam.update()
		assetMan.load()
		profile = profilManager.load()
		// The launcher opens a window: switch only when the saved flag differs.
		if (Gdx.app.type == Application.ApplicationType.Desktop && GFullscreenManager.isFullscreen != Profil.fullscreen.current)
			GFullscreenManager.isFullscreen = Profil.fullscreen.current
		initBloom()
		setScreen(Menu(this))
	}

	// Menus draw straight to the screen, so each frame starts from black.
	override fun render() {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f)
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
		super.render()
	}

	override fun dispose() {
		super.dispose()
		batch.dispose()
		bloom.dispose()
		assetMan.dispose()
	}

	companion object {
		lateinit var batch: GBatch
		lateinit var cam: OrthographicCamera
		/**
		 * Read by GBloomNLights into a static final: created once, never replaced.
		 */
		lateinit var bloom: Bloom
		val assetMan = AssetMan
		val profilManager = ProfilManager()
		lateinit var profile: Profil
		lateinit var ads: Ads

		fun initBloom() {
			if (!::bloom.isInitialized) bloom = Bloom()
		}

		// Applies the camera (and last frame's shake) to the batch.
		fun cam() {
			cam.update()
			batch.projectionMatrix = cam.combined
		}

		fun reset() {
			cam.position.set(S.hw, S.hh, 0f)
			cam.zoom = 1f
			cam()
			batch.color = Color.WHITE
		}

		// Menu frame: leaves the batch drawing.
		fun begin(delta: Float) {
			cam()
			batch.begin()
		}

		fun end() {
			batch.end()
		}

		fun onPause() {
			profilManager.persist()
		}

		fun onResume() {}
	}
}
