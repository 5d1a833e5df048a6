/*
 * Plain holder for one tile's rectangle, origin, image, frame count and cell grid, with no
 * behaviour.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Tile {
  public short left;
  public short top;
  public short width;
  public short height;
  public short originX;
  public short originY;
  public Image image;
  public short frameCount;
  public short[][] cells;
}
