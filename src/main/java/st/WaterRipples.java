package st;

/**
 * The type of UiPreviewer's unused tip field; nothing of it is called.
 */
public class WaterRipples {
}
