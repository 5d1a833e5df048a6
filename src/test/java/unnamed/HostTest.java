/*
 * Shared helpers for the emulator tests: they launch the MIDlet at most once, poll a condition
 * with a timeout, and read pixels from an offscreen image the size of the screen.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts app.App in MicroEmulator with no window, as the host does; the kernel calls need it.
 */
public abstract class HostTest {

  public static MainCanvas start() throws Exception {
    if (MainCanvas.instance == null) {
      // Launches only when no canvas exists, so tests in one JVM reuse a MIDlet that is already
      // running.
      Headless.main(new String[] {"--appclassloader", "system", "app.App"});
    }
    waitFor(() -> MainCanvas.instance != null && MainCanvas.instance.currentScreen != null);
    return MainCanvas.instance;
  }

  public static void waitFor(Callable<Boolean> condition) throws Exception {
    // Polls every 10 ms and fails with "timed out" once five seconds have passed.
    long end = System.currentTimeMillis() + 5000;
    while (!condition.call()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(10);
    }
  }

  // a white image of the screen's size
  public static Image blank() {
    Image image = Image.createImage(176, 220);
    Graphics g = image.getGraphics();
    g.setColor(0xffffff);
    g.fillRect(0, 0, 176, 220);
    return image;
  }

  public static int pixel(Image image, int x, int y) {
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    // Masks off the alpha byte so results compare with 0xRRGGBB constants.
    return rgb[0] & 0xffffff;
  }
}
