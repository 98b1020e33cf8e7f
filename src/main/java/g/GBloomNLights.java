/*
 * Wraps the shared bloom shader held by Rubico. init sets the base intensity of 1.2, beginDraw or
 * continueDraw start a capture with the current intensity, and render then draws the bloom. Each
 * intensity adds the BloomIntensity extension's value to that base, capped at 4.
 */
package g;

import jeu.Rubico;
import jeu.mode.extensions.BloomIntensity;

import shaders.Bloom;

public class GBloomNLights {
    private static final float bloomOriginalIntensity = 1.2f;
    private static final float MAX_BLOOM = 4f;
    private static final Bloom bloom = Rubico.bloom;
    private boolean activeBloom = true;

    public void init() {
        bloom.setBloomIntesity(bloomOriginalIntensity);
    }

    public void render() {
        BloomIntensity.INSTANCE.act();
        if (activeBloom) bloom.render();
    }

    public void beginDraw(float threshold) {
        if (activeBloom) {
            bloom.setTreshold(threshold);
            bloom.setBloomIntesity(bloomIntesity());
            bloom.capture();
        }
    }

    public void continueDraw() {
        if (activeBloom) {
            bloom.setBloomIntesity(bloomIntesity());
            bloom.captureContinue();
        }
    }

    public void setIntesity(float intensity) {
        bloom.setBloomIntesity(intensity);
    }

    public float bloomIntesity() {
        // Example: an extension value of 2 gives 3.2, and 3.5 would give 4.7, which is cut to 4.
        return Math.min(BloomIntensity.INSTANCE.getIntensity() + bloomOriginalIntensity, MAX_BLOOM);
    }
}
