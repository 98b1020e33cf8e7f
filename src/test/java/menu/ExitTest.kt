package menu

import jeu.Play
import org.junit.Assert.assertEquals
import org.junit.Test
import org.lwjgl.glfw.GLFW

// Its own class: exiting ends the game this JVM runs.
class ExitTest {
    @Test
    fun exitFromTheMenuEndsTheGameLoop() {
        Play.start()
        Play.press(GLFW.GLFW_KEY_X)
        val stop = runCatching { repeat(1200) { Play.frames(1) } }.exceptionOrNull()
        // Play reports a loop that ended, with the error that ended it (none here).
        assertEquals("the game loop stopped: null", stop?.message)
    }
}
