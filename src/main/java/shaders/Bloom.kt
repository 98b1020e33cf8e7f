package shaders

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.Mesh
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.VertexAttribute
import com.badlogic.gdx.graphics.VertexAttributes
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.graphics.glutils.ShaderProgram

/**
 * Whole-screen bloom. capture() redirects drawing into a window-sized frame buffer; render() keeps
 * the pixels above the threshold, blurs them in quarter-size buffers and writes original +
 * blur * intensity over every pixel of the screen.
 */
class Bloom {
	private var intensity = 1.2f
	private var threshold = 0.2f

	private val thresholdShader = ShaderLoader.createShader("bloom", "bloomthreshold")
	private val blurShader = ShaderLoader.createShader("bloom", "bloomblur")
	private val combineShader = ShaderLoader.createShader("bloom", "bloomcombine")

	/**
	 * Full-screen quad in normalized device coordinates, with texture coordinates.
	 */
	private val quad = Mesh(true, 4, 0,
		VertexAttribute(VertexAttributes.Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
		VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0")
	).apply {
		setVertices(floatArrayOf(
			-1f, -1f, 0f, 0f,
			1f, -1f, 1f, 0f,
			1f, 1f, 1f, 1f,
			-1f, 1f, 0f, 1f))
	}

	private lateinit var scene: FrameBuffer
	private lateinit var ping: FrameBuffer
	private lateinit var pong: FrameBuffer

	init {
		createBuffers()
	}

	fun setBloomIntesity(intensity: Float) {
		this.intensity = intensity
	}

	fun setTreshold(threshold: Float) {
		this.threshold = threshold
	}

	/**
	 * Starts a frame: the scene buffer is cleared to opaque black. The buffers follow the window
	 * size, e.g. after a switch to fullscreen.
	 */
	fun capture() {
		if (scene.width != Gdx.graphics.backBufferWidth || scene.height != Gdx.graphics.backBufferHeight) {
			disposeBuffers()
			createBuffers()
		}
		scene.begin()
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f)
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
	}

	fun captureContinue() {
		scene.begin()
	}

	fun render() {
		scene.end()
		Gdx.gl.glDisable(GL20.GL_BLEND)

		// bright pass, into the small buffer
		pass(ping, thresholdShader, scene.colorBufferTexture) {
			thresholdShader.setUniformf("u_threshold", threshold)
		}
		// separable blur: horizontal, then vertical
		pass(pong, blurShader, ping.colorBufferTexture) {
			blurShader.setUniformf("u_dir", 1f / ping.width, 0f)
		}
		pass(ping, blurShader, pong.colorBufferTexture) {
			blurShader.setUniformf("u_dir", 0f, 1f / pong.height)
		}

		// scene.end() restored the whole back buffer as the viewport
		combineShader.bind()
		ping.colorBufferTexture.bind(1)
		scene.colorBufferTexture.bind(0)
		combineShader.setUniformi("u_texture", 0)
		combineShader.setUniformi("u_blur", 1)
		combineShader.setUniformf("u_intensity", intensity)
		quad.render(combineShader, GL20.GL_TRIANGLE_FAN)
		// SpriteBatch binds its textures on the active unit
		Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0)
	}

	fun dispose() {
		disposeBuffers()
		quad.dispose()
		thresholdShader.dispose()
		blurShader.dispose()
		combineShader.dispose()
	}

	private fun pass(target: FrameBuffer, shader: ShaderProgram, source: Texture, uniforms: () -> Unit) {
		target.begin()
		shader.bind()
		source.bind(0)
		shader.setUniformi("u_texture", 0)
		uniforms()
		quad.render(shader, GL20.GL_TRIANGLE_FAN)
		target.end()
	}

	private fun createBuffers() {
		val w = Gdx.graphics.backBufferWidth
		val h = Gdx.graphics.backBufferHeight
		scene = FrameBuffer(Pixmap.Format.RGBA8888, w, h, false)
		ping = FrameBuffer(Pixmap.Format.RGBA8888, Math.max(w / 4, 1), Math.max(h / 4, 1), false)
		pong = FrameBuffer(Pixmap.Format.RGBA8888, Math.max(w / 4, 1), Math.max(h / 4, 1), false)
		ping.colorBufferTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
		pong.colorBufferTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
	}

	private fun disposeBuffers() {
		scene.dispose()
		ping.dispose()
		pong.dispose()
	}
}
