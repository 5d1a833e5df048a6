package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * On the real menu.fnt: the bitmap font, wrapping and the text box.
 */
public class TextTest extends HostTest {
  static final int INK = 0xf18e00;
  BitmapFont font;

  @Before
  public void loadFont() throws Exception {
    start();
    font = new BitmapFont("/menu.fnt", INK, false);
  }

  // leftmost x and top y of the ink that drawString(text, 50, 20, align) leaves
  int[] ink(String text, int align) {
    Image image = blank();
    font.drawString(image.getGraphics(), text, 50, 20, align);
    int[] box = {999, 999};
    for (int y = 0; y < 220; y++) {
      for (int x = 0; x < 176; x++) {
        if (pixel(image, x, y) == INK) {
          box[0] = Math.min(box[0], x);
          box[1] = Math.min(box[1], y);
        }
      }
    }
    return box;
  }

  @Test
  public void fontMeasuresAndAlignsItsGlyphs() {
    assertEquals(12, font.lineHeight);
    assertEquals(5, font.charWidth('a'));
    // a combined glyph takes its base's width
    assertEquals(5, font.charWidth('\u00e1'));
    assertEquals(3, font.charWidth(' '));

    assertEquals(11, font.drawString(blank().getGraphics(), "Ab", 0, 0, 0));
    assertArrayEquals(new int[] {50, 23}, ink("Ab", 0));
    assertArrayEquals(new int[] {45, 23}, ink("Ab", 1));
    assertArrayEquals(new int[] {40, 23}, ink("Ab", 2));
    assertArrayEquals(new int[] {50, 11}, ink("Ab", 0x20));
    // the accent is drawn above the base
    assertArrayEquals(new int[] {50, 22}, ink("\u00e1", 0));
  }

  @Test
  public void fontReadsAStreamThatGivesOneByteARead() throws Exception {
    InputStream slow = new FilterInputStream(getClass().getResourceAsStream("/menu.fnt")) {
      public int read(byte[] b, int off, int len) throws IOException {
        return super.read(b, off, Math.min(len, 1));
      }
    };
    Constructor<BitmapFont> read = BitmapFont.class.getDeclaredConstructor(InputStream.class, int.class, boolean.class);
    read.setAccessible(true);
    font = read.newInstance(slow, INK, false);
    assertEquals(12, font.lineHeight);
    assertArrayEquals(new int[] {50, 23}, ink("Ab", 0));
  }

  @Test
  public void crcIsTheOneThatPngChunksCarry() throws Exception {
    DataInputStream dis = MainCanvas.instance.openDataStream("/menu.fnt");
    dis.skipBytes(15);
    byte[] png = new byte[dis.readInt()];
    MainCanvas.readFully(dis, png, 0, png.length);
    // IHDR's type and data, then PLTE's, each followed by its CRC
    assertEquals(MainCanvas.readInt(png, 29), Crc.calculate(png, 12, 17));
    int length = MainCanvas.readInt(png, 33);
    assertEquals(MainCanvas.readInt(png, 41 + length), Crc.calculate(png, 37, length + 4));
  }

  @Test
  public void wrapBreaksAtSpacesCutsLongWordsAndKeepsNewlines() {
    // letters are 5 wide with their spacing, a space 3
    assertArrayEquals(new String[] {"aaa", "bbb"}, TextWrap.wrapText("aaa bbb", font, 20));
    assertArrayEquals(new String[] {"aaaa", "aaaa", "aa"}, TextWrap.wrapText("aaaaaaaaaa", font, 20));
    assertArrayEquals(new String[] {"a", "", "b"}, TextWrap.wrapText("a\n\nb", font, 20));
    // a line that just fits keeps its last word before the newline
    assertArrayEquals(new String[] {"aaa b", "c"}, TextWrap.wrapText("aaa b\nc", font, 23));
    assertArrayEquals(new String[] {""}, TextWrap.wrapText("", font, 20));
  }

  @Test
  public void textBoxPagesAndDrawsItsCursor() {
    TextBox box = new TextBox(10, 10, 100, 24);
    box.font = font;
    box.setText("a\nb\nc\nd\ne", false);
    assertEquals(2, box.visibleLines);
    assertEquals(2, box.maxScroll);
    box.scrollDown();
    box.scrollDown();
    box.scrollDown();
    assertEquals(2, box.maxScroll);
    assertEquals(2, box.scrollPos);
    box.scrollUp();
    assertEquals(1, box.scrollPos);

    box.setStyle(0, 0, 1, 0xff0000, 0x000000);
    box.cursor = new Cursor();
    Image image = blank();
    box.paint(image.getGraphics());
    assertEquals(0xff0000, pixel(image, 9, 9));
    assertEquals(0x000000, pixel(image, 60, 20));
    // page 1 shows "c" and "d"; "_" follows "d" on the second line
    assertEquals(INK, pixel(image, 10, 27));
    assertEquals(INK, pixel(image, 18, 27));

    box.setText("a\nb\nc\nd\ne", true);
    assertEquals(60, box.boxHeight);
    assertEquals(0, box.maxScroll);

    // a box lower than one line shows no line
    TextBox low = new TextBox(10, 10, 100, 5);
    low.font = font;
    low.setText("a b", false);
    assertEquals(0, low.visibleLines);
    assertEquals(0, low.maxScroll);
  }
}
