/*
 * Plays a die throw from the frames in "/dado.s". load must come before paint, reset before each
 * throw, and unload at the end. isDone moves the frame counter on by one per call, and paint picks
 * layers and positions from that counter. For frames 0 to 13 the first layers bob, and from frame
 * 14 the die travels right. At frame 26 it settles and shows the face chosen in reset.
 */
package unnamed;

import app.App;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Animación del lanzamiento de un dado.
 */
public final class IntroScene {
  public static int unitWidth = 8;

  public int dieFace;

  public Animation animation;

  public int frame;

  public int spawnCount;

  public int shadowHeight;

  public IntroScene() {
    // The value is static, so every new instance overwrites it: a 240 px screen gives 8.
    unitWidth = MainCanvas.instance.getWidth() / 30;
  }

  public final void load() throws IOException {
    animation = new Animation();
    animation.load("/dado.s");

    // Arc depth is 40% of frame 0's height.
    shadowHeight = (animation.frames[0].height * 8) / 20;
  }

  public final void unload() {
    animation.release();
    animation = null;
  }

  public final void reset() {
    dieFace = App.random(6) + 1;
    frame = 0;
    spawnCount = 0;
  }

  /**
   * Returns true from the 47th call on.
   */
  public final boolean isDone() {
    if (frame < 46) {
      frame++;
      return false;
    }
    return true;
  }

  public final void paint(Graphics g, int type) {
    int height = MainCanvas.instance.getHeight();

    int posY;
    if (frame < 14) {
      // frame & 2 is 0 or 2, so y runs 0, 0, -20, -20 and repeats.
      posY = -10 * (frame & 2);

      animation.draw(g, 0, posY, height, 0);
      animation.draw(g, 3 + type, posY, height, 0);
      animation.draw(g, 1, posY, height, 0);
    }
    else {
      animation.draw(g, 0, 0, height, 0);
      animation.draw(g, 3 + type, 0, height, 0);
      animation.draw(g, 2, 0, height, 0);

      int posX;
      int step = (frame - 14);

      int index = step / 5;
      if (frame >= 26) {
        posX = 12;
        step = 12;
        index = 5;
      }
      else {
        posX = step;
      }

      posX *= unitWidth;

      // With shadowHeight 16, step 4 gives height+16, step 5 becomes -3 and gives height+9, and
      // step 8 gives height.
      if (step > 4) {
        step -= 8;
      }

      posY = height + (step * step) * shadowHeight / 16;

      if (frame >= 26) {
        // Frames 14 to 16 are drawn once each, on the first three paints after landing.
        if (spawnCount < 3) {
          animation.draw(g, 14 + spawnCount, posX, posY, 0);
          spawnCount++;
        }

        animation.draw(g, 7 + index, posX, posY, 0);

        drawFace(g, dieFace, posX, posY);
      }
      else {
        animation.draw(g, 7 + index, posX, posY, 0);
      }
    }
  }

  /**
   * Dibuja una cara del dado.
   */
  private void drawFace(Graphics g, int face, int x, int y) {
    // Faces 1 to 6 use frames 18 to 23.
    animation.draw(g, 17 + face, x, y, 0);
  }
}
