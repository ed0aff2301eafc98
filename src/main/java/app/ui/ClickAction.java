package app.ui;

/**
 * An action run on demand, such as leaving a screen.
 */
public abstract class ClickAction {
    public abstract void perform();
}
