/*
 * Level data marked with Gson's @Expose: a character grid and a name set by the constructor, plus
 * timing and animation fields that start at zero.
 */
package jeu.levels;

import com.google.gson.annotations.Expose;

public class JSonLevel {
    @Expose public char[][] pixels;
    @Expose public String name;
    @Expose public float initDelayForNextDown=0;
    @Expose public float fallDownCadence=0;
    @Expose public int animIndex=0;

    public JSonLevel(String name, char[][] pixels) {
        this.name=name;
        this.pixels=pixels;
    }

}
