/*
 * Single-method callback with no arguments or result, usable as a lambda.
 */
package g;

public interface GAction {
    void act();
}
