/*
 * One argument-free callback with no return value, so a lambda can supply it.
 */
package menu;

public interface OnClick {

    void onClick();

}
