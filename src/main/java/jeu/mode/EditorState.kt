/*
 * Names six editor states, such as editing, loading and saving.
 */
package jeu.mode

enum class EditorState {
    EDITING,
    NEW_CONFIRMATION,
    LOAD,
    SAVE,
    DISPLAY_UI,
    SELECT_SPECIAL

}
