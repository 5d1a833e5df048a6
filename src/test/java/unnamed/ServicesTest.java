/*
 * Exercises MainCanvas services on the running MIDlet: playing a WAV written at test time,
 * rewriting a record store, a board view that clamps its scroll, and the resource and int helpers.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * Boards, sound, records and resources through the canvas that App creates.
 */
public class ServicesTest extends HostTest {
  MainCanvas canvas;

  @Before
  public void host() throws Exception {
    canvas = start();
  }

  @Test
  public void soundPlaysThroughTheStandInDevice() throws Exception {
    // a 0.1 s, 8 kHz, 8-bit mono WAV on the classpath's root
    byte[] wav = new byte[44 + 800];
    // A 44-byte WAV header; the loop below writes its size and format fields.
    byte[] head = "RIFF....WAVEfmt ....................data....".getBytes("ISO-8859-1");
    System.arraycopy(head, 0, wav, 0, 44);
    // Pairs of byte offset and value, each value written little-endian over four bytes. For
    // example, (40, 800) puts 0x20, 0x03, 0, 0 at offsets 40 to 43, which is the data length.
    int[] le = {4, 36 + 800, 16, 16, 20, 1 | (1 << 16), 24, 8000, 28, 8000, 32, 1 | (8 << 16), 40, 800};
    for (int i = 0; i < le.length; i += 2) {
      for (int b = 0; b < 4; b++) {
        wav[le[i] + b] = (byte) (le[i + 1] >> (8 * b));
      }
    }
    // Writes into the directory the test classes load from, so that the resource path /beep.wav
    // resolves.
    File dir = new File(ServicesTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    FileOutputStream out = new FileOutputStream(new File(dir, "beep.wav"));
    out.write(wav);
    out.close();

    Object sound = canvas.loadSound("/beep.wav", "audio/x-wav");
    assertNotNull(sound);
    canvas.playSound(sound, 1, 0);
    MainCanvas.setVolume(sound, 50);
    canvas.stopSound(sound);
    canvas.freeSound(sound);
  }

  @Test
  public void recordsAreRewrittenInPlaceAndLaterOnesKept() {
    MainCanvas.writeRecords("scores", new byte[][] {{1}, {2, 2}, {3}});
    // The shorter list rewrites only record 0, while records 1 and 2 are kept, so the count stays
    // at 3.
    MainCanvas.writeRecords("scores", new byte[][] {{9, 9}});
    byte[][] records = MainCanvas.readRecords("scores");
    assertEquals(3, records.length);
    assertArrayEquals(new byte[] {9, 9}, records[0]);
    assertArrayEquals(new byte[] {3}, records[2]);
    assertNull(MainCanvas.readRecords("none"));
  }

  @Test
  public void boardFollowsWithinItselfAndBlacksOutTheRest() {
    BoardView board = new BoardView();
    board.load(1);
    assertEquals(240, board.boardWidth);
    assertEquals(100, board.boardHeight);
    board.setBounds(0, 0, 176, 220);
    // With a 240-wide board in a 176-wide view, drawX stays between 0 and 176 - 240 = -64, so a
    // far target gives -64.
    board.follow(0, 50);
    assertEquals(0, board.drawX);
    board.follow(1000, 50);
    assertEquals(-64, board.drawX);

    Image image = blank();
    board.paint(image.getGraphics());
    // The point (175, 50) lies on the board; y 150 is below the board's height of 100, so that
    // pixel is black.
    assertEquals(0x000080, pixel(image, 175, 50));
    assertEquals(0x000000, pixel(image, 10, 150));
  }

  @Test
  public void resourcesAndInts() throws Exception {
    assertEquals(120, MainCanvas.loadImage("board1a").getWidth());
    assertNull(canvas.openDataStream("/missing.bin"));
    byte[] b = new byte[5];
    MainCanvas.writeInt(0x89abcdef, b, 1);
    assertEquals(0x89abcdef, MainCanvas.readInt(b, 1));
    try {
      // The stream holds only 5 bytes and 10 are requested, so readFully must throw EOFException.
      MainCanvas.readFully(new ByteArrayInputStream(b), new byte[10], 0, 10);
      fail("read past the end");
    } catch (EOFException e) { }
  }
}
