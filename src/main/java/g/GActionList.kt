package g

import com.badlogic.gdx.Gdx

/**
 * Key bindings polled once per frame. Profil mixes Input.Buttons codes (0..2) into its key
 * arrays, so those codes are also polled as mouse buttons. -1 is Keys.ANY_KEY.
 */
class GActionList
{
    private val justPressed = GArray<Pair<Int, GAction>>()
    private val pressed = GArray<Pair<Int, GAction>>()

    fun addJustPressed(key: Int, action: GAction): GActionList
    {
        justPressed.add(Pair(key, action))
        return this
    }

    fun addPressed(key: Int, action: GAction): GActionList
    {
        pressed.add(Pair(key, action))
        return this
    }

    fun act()
    {
        for (i in 0 until justPressed.size) {
            val code = justPressed[i].first
            if (Gdx.input.isKeyJustPressed(code) || code in MOUSE && Gdx.input.isButtonJustPressed(code)) justPressed[i].second.act()
        }
        for (i in 0 until pressed.size) {
            val code = pressed[i].first
            if (Gdx.input.isKeyPressed(code) || code in MOUSE && Gdx.input.isButtonPressed(code)) pressed[i].second.act()
        }
    }

    companion object
    {
        private val MOUSE = 0..2
    }
}
