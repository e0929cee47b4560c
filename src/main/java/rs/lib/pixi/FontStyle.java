package rs.lib.pixi;

/**
 * The look of a text drawn on the stage; the program's theme makes them and the screens keep
 * the ones they draw with.
 */
public class FontStyle {
}
