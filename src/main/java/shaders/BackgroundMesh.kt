/*
 * Animates a background grid of lines that bends away from balls and glows in their colors, then
 * draws it with the caller's shader. Each grid point is stored twice, in a column array and in a
 * row array, as six floats (x, y, r, g, b, a), and each column and row has its own mesh drawn as a
 * line strip. On each updating call, render resets points to rest, fades their color, lets every
 * ball push and tint them, lights the point under each ball, blanks the extra right column, then
 * uploads both arrays. Most writes to the column array are mirrored into the row array so both
 * line sets agree; light writes only the column array.
 */
package shaders

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.Mesh
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.VertexAttribute
import com.badlogic.gdx.graphics.VertexAttributes
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import elements.generic.Elems
import elements.generic.balls.Ball
import g.GBatch
import g.GCollector
import g.GTime
import jeu.S
import kotlin.math.roundToInt

object BackgroundMesh {

    //mesh
    val width: Int = S.w.toInt() / wDiv
    val height: Int = S.h.toInt() / hDiv
    val MAX_SQUARES = width * height
    val MAX_VERTS = MAX_SQUARES * 1

    /**
     * The same point sits at horzVerts[y][x*6] and vertVerts[x][y*6], six floats per point in
     * both.
     */
    val horzVerts = Array(height) {FloatArray(width * 6)}
    val vertVerts = Array(width) {FloatArray(height * 6)}

    /**
     * Each mesh holds exactly the point count of its array, with two position and four color
     * floats matching the six-float layout.
     */
    val vertMesh = Array(width) { Mesh( /*isStatic*/false,height, 0,
            VertexAttribute(VertexAttributes.Usage.Position, POSITION_COMPONENTS, ShaderProgram.POSITION_ATTRIBUTE),
            VertexAttribute(VertexAttributes.Usage.ColorUnpacked, COLOR_COMPONENTS, ShaderProgram.COLOR_ATTRIBUTE)) }
    val horzMesh = Array(height) { Mesh( /*isStatic*/false,width, 0,
            VertexAttribute(VertexAttributes.Usage.Position, POSITION_COMPONENTS, ShaderProgram.POSITION_ATTRIBUTE),
            VertexAttribute(VertexAttributes.Usage.ColorUnpacked, COLOR_COMPONENTS, ShaderProgram.COLOR_ATTRIBUTE)) }

    const val hDiv = 9
    const val wDiv = 9

    //color
    const val POSITION_COMPONENTS = 2
    const val COLOR_COMPONENTS = 4

    //push away
    val anchor = Vector2()
    /**
     * Dividing by width-2 puts column width-2 on S.w, so the last column lies one step past the
     * right edge, while row height-1 lands on S.h; for example S.w = 900 gives width 100 and
     * spacing 900/98 ≈ 9.18.
     */
    val squareWidth = S.w / (width - 2)
    val squareHeight = S.h / (height - 1)

    // initial grid: evenly spaced points, black with base alpha
    init {
        for (x in 0 until width) {
            for (y in 0 until height) {
                vertVerts[x][y * 6] = x * squareWidth
                vertVerts[x][y * 6 + 1] = y * squareHeight
                vertVerts[x][y * 6 + 2] = 0f
                vertVerts[x][y * 6 + 3] = 0f
                vertVerts[x][y * 6 + 4] = 0f
                vertVerts[x][y * 6 + 5] = 0.33f
            }
        }
        for (y in 0 until height) {
            for (x in 0 until width) {
                horzVerts[y][x * 6] = x * squareWidth
                horzVerts[y][x * 6 + 1] = y * squareHeight
                horzVerts[y][x * 6 + 2] = 0f
                horzVerts[y][x * 6 + 3] = 0f
                horzVerts[y][x * 6 + 4] = 0f
                horzVerts[y][x * 6 + 5] = 0.33f
            }
        }
    }

    fun render(cam: OrthographicCamera, shader: ShaderProgram, update: Boolean, batch: GBatch){
        BackgroundSprite.act(batch)

        // When this is skipped, the meshes are drawn with the vertices uploaded last time.
        if(update && !GTime.alternate) {

            // The last column and top row are skipped, so they keep their init positions; the last
            // column's color is overwritten further down.
            for (x in 0 until width - 1) {
                for (y in 0 until height - 1) {

                    //reset position
                    anchor.set(x * squareWidth, y * squareHeight)
                    vertVerts[x][y * 6] = anchor.x
                    vertVerts[x][y * 6 + 1] = anchor.y
                    horzVerts[y][x * 6] = anchor.x
                    horzVerts[y][x * 6 + 1] = anchor.y

                    //reset color
                    vertVerts[x][y * 6 + 2] = MathUtils.clamp(vertVerts[x][y * 6 + 2] * 0.992f, 0.01f, 1f)
                    vertVerts[x][y * 6 + 3] = MathUtils.clamp(vertVerts[x][y * 6 + 3] * 0.992f, 0.01f, 1f)
                    vertVerts[x][y * 6 + 4] = MathUtils.clamp(vertVerts[x][y * 6 + 4] * 0.992f, 0.01f, 1f)
                    vertVerts[x][y * 6 + 5] = MathUtils.clamp(vertVerts[x][y * 6 + 5] * 0.999f, 0.33f, 1f)

                    horzVerts[y][x * 6 + 2] = vertVerts[x][y * 6 + 2]
                    horzVerts[y][x * 6 + 3] = vertVerts[x][y * 6 + 3]
                    horzVerts[y][x * 6 + 4] = vertVerts[x][y * 6 + 4]
                    horzVerts[y][x * 6 + 5] = vertVerts[x][y * 6 + 5]

                    //push away
                    for(ball in GCollector.getArray(Ball::class)) {
                        if(ball.type.element == Elems.FIRE)
                            pushAway(anchor, x, y, ball.centerX, ball.centerY, (ball.lvl + 3) * 12f, 96f / (2*ball.lvl), 256f, 10240f)
                        else pushAway(anchor, x, y, ball.centerX, ball.centerY, (ball.lvl + 3) * 12f, 10240f, 256f, 96f / (2*ball.lvl))
                    }
                }
            }

            // Each ball also brightens its nearest grid point directly, and these sums stay
            // unclamped until the next update's reset loop.
            for(b in GCollector.getArray(Ball::class)) {

                // The nearest grid point, clamped to 0..width-2 and 0..height-2, which keeps it off
                // the column and row the reset loop skips.
                val x = MathUtils.clamp((b.centerX / squareWidth).roundToInt(), 0, width - 2)
                val y = MathUtils.clamp((b.centerY / squareHeight).roundToInt(), 0, height - 2)

                if(b.type.element == Elems.FIRE) {
                    vertVerts[x][y * 6 + 2] += 0.5f
                    vertVerts[x][y * 6 + 3] += 0.08f
                    vertVerts[x][y * 6 + 4] -= 0.1f
                }
                else {
                    vertVerts[x][y * 6 + 2] -= 0.1f
                    vertVerts[x][y * 6 + 3] += 0.08f
                    vertVerts[x][y * 6 + 4] += 0.5f
                }
                vertVerts[x][y * 6 + 5] += 0.35f

                horzVerts[y][x * 6 + 2] = vertVerts[x][y * 6 + 2]
                horzVerts[y][x * 6 + 3] = vertVerts[x][y * 6 + 3]
                horzVerts[y][x * 6 + 4] = vertVerts[x][y * 6 + 4]
                horzVerts[y][x * 6 + 5] = vertVerts[x][y * 6 + 5]

                b.updateMeshes(x, y, vertVerts)
            }

            //side fitting
            for(y in 0 until height - 1) {
                vertVerts[width - 1][y * 6 + 2] = 0f
                vertVerts[width - 1][y * 6 + 3] = 0f
                vertVerts[width - 1][y * 6 + 4] = 0f
                vertVerts[width - 1][y * 6 + 5] = 0f

                horzVerts[y][(width - 1) * 6 + 2] = vertVerts[width - 1][y * 6 + 2]
                horzVerts[y][(width - 1) * 6 + 3] = vertVerts[width - 1][y * 6 + 3]
                horzVerts[y][(width - 1) * 6 + 4] = vertVerts[width - 1][y * 6 + 4]
                horzVerts[y][(width - 1) * 6 + 5] = vertVerts[width - 1][y * 6 + 5]
            }

            //update mesh vertices
            for(i in vertMesh.indices) vertMesh[i].setVertices(vertVerts[i])
            for(i in horzMesh.indices) horzMesh[i].setVertices(horzVerts[i])
        }

        // Standard alpha blending, so the faded alpha values show as translucency.
        Gdx.gl.glEnable(GL20.GL_BLEND)
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)

        shader.begin()
        shader.setUniformMatrix("u_projTrans", cam.combined)
        // Each ball mesh is drawn as a single two-vertex line.
        for(b in GCollector.getArray(Ball::class)) for(m in b.meshes) m.render(shader, GL20.GL_LINES, 0, 2)

        for (m in vertMesh) {

            m.render(shader, GL20.GL_LINE_STRIP, 0, height)
        }
        for (m in horzMesh) {

            m.render(shader, GL20.GL_LINE_STRIP, 0, width)
        }
        shader.end()
    }

    /**
     * Moves one grid point away from a ball by (ball − point)/(1 + d²/factor), reading the point's
     * current spot, so the pushes of several balls compound in loop order. For factor 48 and a
     * point 24 units right of the ball, d²/factor = 12 and the point moves 24/13 ≈ 1.85 units
     * further right. Below 5 it also adds (5 − d²/factor) over each channel's divisor plus 0.0085
     * alpha; at 1 that gives 4/48 ≈ 0.083 red for a level-1 fire ball.
     */
    fun pushAway(anchor: Vector2, indexX: Int, indexY: Int, x: Float, y: Float, factor: Float, rDiv: Float, gDiv: Float, bDiv: Float) {

        val dst2 = anchor.dst2(x, y) / factor

        vertVerts[indexX][indexY * 6] -= (x - vertVerts[indexX][indexY * 6]) / (1 + dst2)
        vertVerts[indexX][indexY * 6 + 1] -= (y - vertVerts[indexX][indexY * 6 + 1]) / (1 + dst2)

        horzVerts[indexY][indexX * 6] = vertVerts[indexX][indexY * 6]
        horzVerts[indexY][indexX * 6 + 1] = vertVerts[indexX][indexY * 6 + 1]

        if (dst2 < 5f) {
            vertVerts[indexX][indexY * 6 + 2] += (5f - dst2) / (rDiv)
            vertVerts[indexX][indexY * 6 + 3] += (5f - dst2) / (gDiv)
            vertVerts[indexX][indexY * 6 + 4] += (5f - dst2) / (bDiv)
            vertVerts[indexX][indexY * 6 + 5] += 0.0085f

            horzVerts[indexY][indexX * 6 + 2] = vertVerts[indexX][indexY * 6 + 2]
            horzVerts[indexY][indexX * 6 + 3] = vertVerts[indexX][indexY * 6 + 3]
            horzVerts[indexY][indexX * 6 + 4] = vertVerts[indexX][indexY * 6 + 4]
            horzVerts[indexY][indexX * 6 + 5] = vertVerts[indexX][indexY * 6 + 5]
        }
    }

    /**
     * Same push and tint as pushAway, but the distance is divided by factor before squaring,
     * giving d²/factor²; the tint reaches out to 500 in those units and alpha rises by 0.00085.
     * With factor 48, a point 480 units away gives 100, so each channel gains 400 over its
     * divisor.
     */
    fun pushAwayNoSquare(anchor: Vector2, indexX: Int, indexY: Int, x: Float, y: Float, factor: Float, rDiv: Float, gDiv: Float, bDiv: Float) {

        val dst = anchor.dst(x, y) / factor
        val dst2 = dst * dst

        vertVerts[indexX][indexY * 6] -= (x - vertVerts[indexX][indexY * 6]) / (1 + dst2)
        vertVerts[indexX][indexY * 6 + 1] -= (y - vertVerts[indexX][indexY * 6 + 1]) / (1 + dst2)

        horzVerts[indexY][indexX * 6] = vertVerts[indexX][indexY * 6]
        horzVerts[indexY][indexX * 6 + 1] = vertVerts[indexX][indexY * 6 + 1]

        if (dst2 < 500f) {
            vertVerts[indexX][indexY * 6 + 2] += (500f - dst2) / (rDiv)
            vertVerts[indexX][indexY * 6 + 3] += (500f - dst2) / (gDiv)
            vertVerts[indexX][indexY * 6 + 4] += (500f - dst2) / (bDiv)
            vertVerts[indexX][indexY * 6 + 5] += 0.00085f

            horzVerts[indexY][indexX * 6 + 2] = vertVerts[indexX][indexY * 6 + 2]
            horzVerts[indexY][indexX * 6 + 3] = vertVerts[indexX][indexY * 6 + 3]
            horzVerts[indexY][indexX * 6 + 4] = vertVerts[indexX][indexY * 6 + 4]
            horzVerts[indexY][indexX * 6 + 5] = vertVerts[indexX][indexY * 6 + 5]
        }
    }

    /**
     * Maps a world position to the nearest grid point, clamped the same way as the ball lookup in
     * render, so the integer overload gets valid indices.
     */
    fun light(x: Float, y: Float, r: Float, g: Float, b: Float, a: Float){
        light(MathUtils.clamp((x / squareWidth).roundToInt(), 0, width - 2),
            MathUtils.clamp((y / squareHeight).roundToInt(), 0, height - 2),
            r, g, b, a)
    }

    /**
     * Adds to the column array only, without clamping; the row array takes the color when the next
     * update's reset loop copies the decayed values across.
     */
    fun light(x: Int, y: Int, r: Float, g: Float, b: Float, a: Float){
        vertVerts[x][y * 6 + 2] += r
        vertVerts[x][y * 6 + 3] += g
        vertVerts[x][y * 6 + 4] += b
        vertVerts[x][y * 6 + 5] += a
    }
}
