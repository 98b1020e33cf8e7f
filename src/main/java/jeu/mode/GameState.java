/*
 * Enumerates the states a game session can be in, including menu, lost and won.
 */
package jeu.mode;

public enum GameState {
    FIRST_START, RUNNING, LOST, RESTART, INGAME_MENU, WON
}
