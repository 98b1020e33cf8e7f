package g

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.glutils.ShaderProgram

class GShader(vert: String, frag: String)
{
	val vert : String
	val frag : String

	private val shaderProgram: ShaderProgram

	/**
	 * Updates the uniforms of the shader
	 * @param time the current time
	 * @param centerX the center of the shockwave on x
	 * @param centerY the center of the shockwave on y
	 * @param refraction determines the amount of refraction or how ruffled the shockwave is
	 * @param strength the strength of the shockwave
	 * @param waveWidth the wave width
	 */
	fun setUniforms(time: Float, centerX: Float, centerY: Float, refraction: Float, strength: Float, waveWidth: Float)
	{
		// Uniforms can only be set while the program is bound, hence begin and end around them.
		shaderProgram.begin()
		shaderProgram.setUniformf("time", time)
		// Uniform names must match those declared in the shader sources.
		shaderProgram.setUniformf("center", centerX, centerY)
		// Packed into one vec3 in this order: refraction, strength, waveWidth.
		shaderProgram.setUniformf("shockParams", refraction, strength, waveWidth)
		shaderProgram.end()
	}

	init
	{
		this.vert = vert
		this.frag = frag
		shaderProgram = ShaderProgram(Gdx.files.internal(vert), Gdx.files.internal(frag))
	}
}
