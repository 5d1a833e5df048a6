/*
 * Drives the MIDlet in the headless emulator by sending key codes straight to the canvas and
 * polling its fields. The tests check the demo, menu and demo flow, the demo timer, key bits,
 * scroll limits and pausing on hide. end() shuts the canvas down after each test so that the next
 * start() launches a new MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import app.App;

/**
 * The MIDlet as MicroEmulator starts it, driven through the canvas's key events.
 */
public class AppTest extends HostTest {
  // default device: right softkey "No", left softkey "Sí", select, up, down, '1' (up-left)
  static final int NO = -7, SI = -6, SELECT = -5, UP = -1, DOWN = -2, UP_LEFT = 49;

  /**
   * Returns the current screen once it has the given type; waitFor fails the test after five
   * seconds.
   */
  static Screen next(final MainCanvas c, final Class<?> type) throws Exception {
    waitFor(() -> type.isInstance(c.currentScreen));
    // keys pressed while the canvas swaps screens are not forwarded: let the swap end
    Thread.sleep(100);
    return c.currentScreen;
  }

  static void ended() throws Exception {
    waitFor(() -> MainCanvas.instance == null);
  }

  /**
   * Exits the canvas if a test left it running, then waits for instance to clear.
   */
  @After
  public void end() throws Exception {
    if (MainCanvas.instance != null) {
      MainCanvas.instance.exit(true);
      ended();
    }
  }

  @Test
  public void demoThenMenuThenDemoFromMenuWhoseNoExits() throws Exception {
    MainCanvas c = start();
    DemoScreen demo = (DemoScreen) next(c, DemoScreen.class);
    assertFalse(demo.fromMenu);
    assertTrue(demo.lines.length > 1);
    // The timer is paused while the demo shows and runs again on the menu.
    assertTrue(c.timed && c.timerPaused);

    c.keyPressed(NO);
    assertSame(App.menuScreen, next(c, MenuScreen.class));
    assertFalse(c.timerPaused);

    c.keyPressed(SELECT);
    assertTrue(((DemoScreen) next(c, DemoScreen.class)).fromMenu);
    assertTrue(c.timerPaused);

    c.keyPressed(NO);
    ended();
  }

  @Test
  public void timeUpOnTheMenuOpensTheDemoFromMenu() throws Exception {
    MainCanvas c = start();
    next(c, DemoScreen.class);
    c.keyPressed(NO);
    next(c, MenuScreen.class);

    // A zero duration makes the timer run out, and MenuScreen.onTimeUp then opens a DemoScreen
    // with fromMenu set.
    c.setDuration(0);
    assertTrue(((DemoScreen) next(c, DemoScreen.class)).fromMenu);

    // "Sí": the store page is handed to the host, then the MIDlet ends
    c.keyPressed(SI);
    ended();
  }

  @Test
  public void keysScrollTheDemoAndTheLoopRunsAgainAfterHideAndShow() throws Exception {
    final MainCanvas c = start();
    final DemoScreen demo = (DemoScreen) next(c, DemoScreen.class);
    assertTrue(demo.minScroll < 0);

    // Key '1' sets direction bits 0 and 2 but not 1, and releasing it clears the whole key state.
    c.keyPressed(UP_LEFT);
    assertTrue(c.isKeyDown(0) && c.isKeyDown(2) && !c.isKeyDown(1));
    c.keyReleased(UP_LEFT);
    assertEquals(0, c.keyState);

    c.keyPressed(DOWN);
    assertTrue(c.isKeyDown(9));
    waitFor(() -> demo.scrollY == demo.minScroll);
    // The later check shows that scrolling stops at minScroll and does not pass it.
    Thread.sleep(200);
    assertEquals(demo.minScroll, demo.scrollY);
    c.keyReleased(DOWN);

    c.hideNotify();
    assertTrue(c.paused);
    c.showNotify();
    assertFalse(c.paused);

    c.keyPressed(UP);
    waitFor(() -> demo.scrollY == 0);
    Thread.sleep(200);
    assertEquals(0, demo.scrollY);
    c.keyReleased(UP);

  }
}
