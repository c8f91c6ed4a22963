/*
 * Five background placement choices: Center, Tile, TileH, TileV and Stretch.
 */
package com.dralatec.pub;

public enum BackgroundMode {
	Center, Tile, TileH, TileV, Stretch
}
