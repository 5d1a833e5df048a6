package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Cuadros de animación en una sola imagen. Formato .s (big endian, DataInputStream): short con el
 * número de cuadros; por cuadro seis shorts: left, top, width, height, originX, originY; luego un
 * int con la longitud del PNG y sus bytes.
 */
public final class Animation {
  public Tile[] frames;

  public void load(String path) throws IOException {
    DataInputStream dis = MainCanvas.instance.openDataStream(path);

    if (dis == null) {
      throw new IOException(path);
    }

    frames = new Tile[dis.readShort()];

    for (int i = 0; i < frames.length; i++) {
      Tile t = frames[i] = new Tile();

      t.left = dis.readShort();
      t.top = dis.readShort();
      t.width = dis.readShort();
      t.height = dis.readShort();
      t.originX = dis.readShort();
      t.originY = dis.readShort();
    }

    byte[] png = new byte[dis.readInt()];
    MainCanvas.readFully(dis, png, 0, png.length);
    dis.close();

    Image image = Image.createImage(png, 0, png.length);

    for (int i = 0; i < frames.length; i++) {
      frames[i].image = image;
    }
  }

  public void release() {
    frames = null;
    System.gc();
  }

  /**
   * Dibuja el cuadro con su origen en (x, y). flags: bit 0 espejo horizontal, bit 1 vertical; el
   * origen se refleja también.
   */
  public void draw(Graphics g, int frame, int x, int y, int flags) {
    Tile t = frames[frame];
    int ox = t.originX;
    int oy = t.originY;
    int transform = Sprite.TRANS_NONE;

    switch (flags & 3) {
      case 1:
        transform = Sprite.TRANS_MIRROR;
        ox = t.width - ox;
        break;
      case 2:
        transform = Sprite.TRANS_MIRROR_ROT180;
        oy = t.height - oy;
        break;
      case 3:
        transform = Sprite.TRANS_ROT180;
        ox = t.width - ox;
        oy = t.height - oy;
        break;
    }

    g.drawRegion(t.image, t.left, t.top, t.width, t.height, transform, x - ox, y - oy,
        Graphics.TOP | Graphics.LEFT);
  }
}
