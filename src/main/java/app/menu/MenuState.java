/*
 * Menu lifecycle state values carried by MenuManager's state subject.
 */
package app.menu;

public enum MenuState {
  MENU_INFLATED
}
