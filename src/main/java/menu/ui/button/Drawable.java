/*
 * Implementers draw themselves into a SpriteBatch supplied by the caller.
 */
package menu.ui.button;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface Drawable {

    void draw(SpriteBatch batch);

}
