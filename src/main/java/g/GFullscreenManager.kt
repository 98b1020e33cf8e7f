/*
 * Switches the window between fullscreen and windowed mode, using the display mode of the first
 * monitor in both cases.
 */
package g

import com.badlogic.gdx.Gdx

object GFullscreenManager
{
    var isFullscreen: Boolean
        get() = Gdx.graphics.isFullscreen
        set(fullscreen)
    {
        val monitorIndex = 0

        val currentMode = Gdx.graphics.getDisplayMode(Gdx.graphics.monitors[monitorIndex])

        if (fullscreen)
        {
            Gdx.graphics.setUndecorated(true)
            Gdx.graphics.setFullscreenMode(currentMode)
        }
        else
        {
            // Window decorations are turned back on before the window is sized to the monitor's
            // resolution.
            Gdx.graphics.setUndecorated(false)
            Gdx.graphics.setWindowedMode(currentMode.width, currentMode.height)
        }
    }

}
