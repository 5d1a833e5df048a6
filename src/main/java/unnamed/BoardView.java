package unnamed;

import app.App;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Renderiza un mapa partido en dos imágenes, manteniendo la vista alineada en
 * un punto central.
 */
public final class BoardView {
  /**
   * drawX and drawY are the top-left of the board on screen. follow keeps them at or below zero.
   */
  public int drawX;
  public int drawY;
  public short clipX;
  public short clipY;
  public short clipWidth;
  public short clipHeight;
  public short halfWidth;
  public short halfHeight;
  public int boardWidth;
  public int boardHeight;

  public Image leftImage;
  public Image rightImage;

  public void release() {
    leftImage = null;
    rightImage = null;
    System.gc();
  }

  /**
   * Carga un mapa partido en dos mitades.
   */
  public void load(int id) {
    release();
    leftImage = MainCanvas.loadImage("/board" + id + "a");
    rightImage = MainCanvas.loadImage("/board" + id + "b");
    // The board is two halves of equal width, so a 120 px left half gives a 240 px board. The
    // height comes from the right half.
    boardWidth = leftImage.getWidth() << 1;
    boardHeight = rightImage.getHeight();
  }

  /**
   * Define el rectangulo que ocupara el mapa dentro de la pantalla.
   */
  public void setBounds(int x, int y, int width, int height) {
    clipX = (short)x;
    clipY = (short)y;
    clipWidth = (short)width;
    clipHeight = (short)height;

    halfWidth = (short)(clipWidth >> 1);
    halfHeight = (short)(clipHeight >> 1);

    System.gc();
  }

  /**
   * Centra la vista en el punto indicado.
   */
  public void follow(int x, int y) {
    // Keeps the view on the board. With a 176 px clip (half 88) on a 240 px board, x stays within
    // 88..152, so drawX runs from 0 to -64.
    x = App.clamp(x, halfWidth, boardWidth - halfWidth);
    y = App.clamp(y, halfHeight, boardHeight - halfHeight);

    drawX = halfWidth - x;
    drawY = halfHeight - y;
  }

  public void paint(Graphics g) {
    int oldClipX = g.getClipX();
    int oldClipY = g.getClipY();
    int oldClipWidth = g.getClipWidth();
    int oldClipHeight = g.getClipHeight();
    g.setClip(clipX, clipY, clipWidth, clipHeight);

    // A board smaller than the clip leaves screen uncovered, so the clip is filled black first.
    if (boardHeight < clipHeight || boardWidth < clipWidth) {
      g.setColor(0);
      g.fillRect(clipX, clipY, clipWidth, clipHeight);
    }

    g.drawImage(leftImage, drawX, drawY, 0);
    g.drawImage(rightImage, drawX + (boardWidth >> 1), drawY, 0);

    // Restores the caller's clip.
    g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
  }
}
