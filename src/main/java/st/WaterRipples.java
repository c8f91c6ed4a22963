package st;

/**
 * The type of XXXY's unused tip field; nothing of it is called.
 */
public class WaterRipples {
}
