package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The die throw from dado.s, Animation.draw and SpriteList's sequences.
 */
public class SpriteTest extends HostTest {
  static final int RED = 0xff0000, BLUE = 0x0000ff;
  Animation animation;

  @Before
  public void twoFrames() throws Exception {
    start();
    // frame 0: 2 x 2, red only at its top left; frame 1: its blue right column; origins at (0, 0)
    Image image = Image.createRGBImage(new int[] {RED, BLUE, BLUE, BLUE}, 2, 2, false);
    animation = new Animation();
    animation.frames = new Tile[] {new Tile(), new Tile()};
    for (int i = 0; i < 2; i++) {
      Tile t = animation.frames[i];
      t.image = image;
      t.left = (short) i;
      t.width = (short) (2 - i);
      t.height = 2;
    }
  }

  @Test
  public void introSceneThrowsTheDie() throws Exception {
    IntroScene scene = new IntroScene();
    scene.load();
    assertEquals(24, scene.animation.frames.length);
    scene.reset();
    assertTrue(scene.dieFace >= 1 && scene.dieFace <= 6);

    Image image = blank();
    int notDone = 0;
    while (!scene.isDone()) {
      notDone++;
      scene.paint(image.getGraphics(), 0);
    }
    assertEquals(46, notDone);
    assertEquals(3, scene.spawnCount);

    // the resting die shows its face
    Tile face = scene.animation.frames[17 + scene.dieFace];
    int[] rgb = new int[1];
    face.image.getRGB(rgb, 0, 1, face.left, face.top, 1, 1);
    assertEquals(rgb[0] & 0xffffff, pixel(image, 12 * IntroScene.unitWidth - face.originX,
        220 + scene.shadowHeight - face.originY));

    scene.unload();
    assertNull(scene.animation);
  }

  @Test
  public void drawPutsTheOriginAtThePointAndMirrorsOrFlips() {
    // the red and the opposite blue corner for flags 0 to 3; the origin is mirrored too
    int[][] at = {{10, 10, 11, 11}, {9, 10, 8, 11}, {10, 9, 11, 8}, {9, 9, 8, 8}};
    for (int flags = 0; flags < 4; flags++) {
      Image image = blank();
      animation.draw(image.getGraphics(), 0, 10, 10, flags);
      assertEquals(RED, pixel(image, at[flags][0], at[flags][1]));
      assertEquals(BLUE, pixel(image, at[flags][2], at[flags][3]));
    }
  }

  static SpriteDef def(byte loopFrame) {
    Position p = new Position();
    // step 0: frame 0 at (1, 2), flip bits 1, 3 ticks; step 1: frame 1 at (3, 4), 2 ticks
    p.frameData = new short[] {0, 1, 2, 0x103, 1, 3, 4, 2};
    p.loopFrame = loopFrame;
    SpriteDef def = new SpriteDef();
    def.sequences = new Position[] {null, p};
    def.ids = new short[] {5, 7};
    return def;
  }

  static Entity run(int loopFrame, int mode, int updates) {
    Entity e = new Entity() {
      public void reset() {
        z = 99;
      }
    };
    SpriteList list = new SpriteList(1);
    list.add(e);
    list.start(e, def((byte) loopFrame), 7, mode, 0, 2);
    for (int i = 0; i < updates; i++) {
      list.update();
    }
    return e;
  }

  @Test
  public void sequencesStepLoopAndEndByTheMode() {
    Entity e = run(-1, 0, 0);
    assertEquals(0, e.step);
    assertEquals(1, e.offsetX);
    assertEquals(2, e.offsetY);
    assertEquals(1, e.direction);
    assertEquals(6, e.ticks);

    e = run(-1, 0, 6);
    assertEquals(1, e.step);
    assertEquals(3, e.offsetX);
    assertEquals(4, e.ticks);

    assertEquals(0, run(0, 0, 10).step);
    assertEquals(0, run(-1, 0, 10).type);
    assertEquals(1, run(-1, 0x10, 10).type);
    assertEquals(99, run(-1, 0x40, 10).z);
    e = run(-1, 0x20, 30);
    assertEquals(2, e.type);
    assertEquals(1, e.step);

    // mode bits 0 and 1 negate the offsets and flip the direction bits
    e = run(-1, 3, 0);
    assertEquals(-1, e.offsetX);
    assertEquals(-2, e.offsetY);
    assertEquals(2, e.direction);
  }

  @Test
  public void paintDrawsOnlyAnimatedSpritesNearerOnesLast() {
    SpriteList list = new SpriteList(3);
    int[] frames = {0, 1, 0};
    int[] ys = {10, 20, 40};
    for (int i = 0; i < 3; i++) {
      Entity e = new Entity();
      e.type = (byte) (i < 2 ? 2 : 0);
      e.animation = animation;
      e.frame = (short) frames[i];
      e.x = 10 + (i == 2 ? 20 : 0);
      e.y = ys[i];
      // both animated sprites are drawn at y 10
      e.z = (short) (ys[i] - 10);
      list.add(e);
    }
    Image image = blank();
    // one sorting pass a paint: the order has settled by the second
    list.paint(image.getGraphics());
    list.paint(image.getGraphics());
    // the blue one (y 20) covers the red one (y 10); the type 0 one is not drawn
    assertEquals(BLUE, pixel(image, 10, 10));
    assertEquals(0xffffff, pixel(image, 30, 10));
  }
}
