package jeu

import be.zaldalin.twaddlepaddle.DesktopLauncher
import com.badlogic.gdx.Files
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Screen
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics
import elements.generic.Elems
import elements.generic.balls.Ball
import elements.generic.blocs.levels.Level
import g.GCollector
import jeu.mode.GameState
import jeu.mode.MainMode
import org.lwjgl.glfw.GLFW
import org.lwjgl.glfw.GLFWCursorPosCallback
import org.lwjgl.glfw.GLFWMouseButtonCallback
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * Test helper: runs the real game, Rubico with the desktop launcher as its Ads, in the desktop
 * launcher's application (one LWJGL3 window under Xvfb), and drives it from the test thread. Keys and the mouse go through the
 * backend's own GLFW callbacks, as real events do. Surefire gives every test class its own JVM.
 */
object Play {
    lateinit var rubico: Rubico
    var failure: Throwable? = null
    private lateinit var loop: Thread
    val prefsDir = File(System.getProperty("java.io.tmpdir"), "twaddle-test-prefs-" + ProcessHandle.current().pid())

    val screen: Screen get() = gl { rubico.screen }

    fun start() {
        if (::loop.isInitialized) return
        rubico = Rubico(DesktopLauncher())
        loop = thread(name = "gdx") {
            try {
                val config = Lwjgl3ApplicationConfiguration()
                config.setWindowedMode(450, 720)
                config.setPreferencesConfig(prefsDir.absolutePath, Files.FileType.Absolute)
                DesktopLauncher.Application(rubico, config)
            } catch (t: Throwable) {
                failure = t
            }
        }
        val until = System.currentTimeMillis() + 60_000
        while (Gdx.graphics == null || rubico.screen == null) {
            check(System.currentTimeMillis() < until && loop.isAlive) { "the game did not start: $failure" }
            Thread.sleep(50)
        }
        frames(3)
    }

    /** Runs [f] on the game thread between two frames and hands back its result. */
    fun <T> gl(f: () -> T): T {
        val done = CountDownLatch(1)
        var result: Result<T>? = null
        Gdx.app.postRunnable { result = runCatching(f); done.countDown() }
        while (!done.await(100, TimeUnit.MILLISECONDS)) {
            check(loop.isAlive) { "the game loop stopped: $failure" }
        }
        return result!!.getOrThrow()
    }

    fun frames(n: Int) = repeat(n) { gl {} }

    fun seconds(s: Float) {
        val until = System.currentTimeMillis() + (s * 1000).toLong()
        while (System.currentTimeMillis() < until) gl {}
    }

    /** Waits, frame by frame, until [condition] holds on the game thread. */
    fun waitFor(seconds: Float = 20f, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + (seconds * 1000).toLong()
        while (!gl(condition)) check(System.currentTimeMillis() < until) { "timed out" }
    }

    private val window get() = (Gdx.graphics as Lwjgl3Graphics).window.windowHandle

    private fun keyEvent(glfwKey: Int, action: Int) = gl {
        val m = DefaultLwjgl3Input::class.java.getDeclaredMethod("keyCallback", Long::class.java, Int::class.java, Int::class.java, Int::class.java, Int::class.java)
        m.isAccessible = true
        m.invoke(Gdx.input, window, glfwKey, 0, action, 0)
    }

    fun press(glfwKey: Int) = keyEvent(glfwKey, GLFW.GLFW_PRESS)
    fun release(glfwKey: Int) = keyEvent(glfwKey, GLFW.GLFW_RELEASE)

    /** A key typed: pressed for one frame, then released. */
    fun key(glfwKey: Int) {
        press(glfwKey)
        frames(1)
        release(glfwKey)
        frames(1)
    }

    private fun <T> callback(name: String): T {
        val f = DefaultLwjgl3Input::class.java.getDeclaredField(name)
        f.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        return f.get(Gdx.input) as T
    }

    /** Moves the pointer to a point of the 150 x 240 world. */
    fun pointer(x: Float, y: Float) = gl {
        callback<GLFWCursorPosCallback>("cursorPosCallback").invoke(window,
                (x / S.w * Gdx.graphics.width).toDouble(), ((S.h - y) / S.h * Gdx.graphics.height).toDouble())
    }

    /** The ball flies sideways high up, so the level is neither lost nor won meanwhile. */
    fun park() = gl { GCollector.getArray(Ball::class).first().apply { setPosCenter(20f, 200f); setDir(1f, 0f) } }

    /** Every block of the level is killed, and the level is won. */
    fun win() {
        gl { for (i in 0 until Level.blocks.size) Level.blocks[i].let { it.removeHp(Elems.NEUTRAL, 9, it.centerX(), it.centerY()) } }
        waitFor { MainMode.gameState == GameState.WON }
    }

    fun button(glfwButton: Int, action: Int) = gl {
        callback<GLFWMouseButtonCallback>("mouseButtonCallback").invoke(window, glfwButton, action, 0)
    }

    /** A click at a point of the world: moved there, pressed for one frame, released. */
    fun click(x: Float, y: Float, glfwButton: Int = GLFW.GLFW_MOUSE_BUTTON_LEFT) {
        pointer(x, y)
        frames(1)
        button(glfwButton, GLFW.GLFW_PRESS)
        frames(1)
        button(glfwButton, GLFW.GLFW_RELEASE)
        frames(1)
    }
}
