/*
 * Splits a string into lines that fit the box width minus padding on both sides and shows them one
 * page at a time. The page height is the number of whole font lines that fit. paint draws the
 * border and an optional background, then the current page and an optional cursor, and finally
 * restores the caller's clip. The font and padding must be set before either text setter runs,
 * because both read font.lineHeight and padding.
 */
package unnamed;

import app.App;

import javax.microedition.lcdui.Graphics;

public final class TextBox {

  /**
   * The origin marks the inner area; the border is drawn outside it, borderWidth pixels on every
   * side.
   */
  public int originX, originY, boxWidth, boxHeight;

  // cursor de entrada de texto, si lo hay
  public Cursor cursor;

  public BitmapFont font;
  public String[] lines;
  public int backgroundColor, // negative means transparent
             borderColor; // color y ancho del borde
  public byte borderWidth;
  /**
   * scrollPos counts pages, not lines: the first shown line is scrollPos * visibleLines.
   */
  public int alignX,
             alignY,
             padding,
             scrollPos, visibleLines, maxScroll;

  public TextBox(int x, int y, int width, int height) {
    originX = x;
    originY = y;
    boxWidth = width;
    boxHeight = height;
  }

  public final void clear() {
    if (lines != null) {
      int i;

      // free each substring
      for (i = lines.length - 1; i >= 0; --i) {
        lines[i] = null;
      }
    }

    lines = null;
    font = null;
    cursor = null;
  }

  // set a new string
  public final void setText(String s, boolean setSize) {
    // create substrings using size and max length
    lines = App.splitText(null, font, boxWidth - (padding << 1), s);

    if (setSize) {
      // Fits the height to all lines, e.g. 5 lines at lineHeight 12 gives 60.
      boxHeight = lines.length * font.lineHeight;
    }

    // scrolling
    visibleLines = boxHeight / font.lineHeight;

    if (lines.length < visibleLines) {
      visibleLines = lines.length;
    }

    scrollPos = 0;
    maxScroll = visibleLines > 0 ? (lines.length - 1) / visibleLines : 0;
  }

  public final void setTextKeepScroll(String s) {
    lines = App.splitText(s, font, boxWidth - (padding << 1), null);

    // scrolling
    visibleLines = boxHeight / font.lineHeight;

    if (lines.length < visibleLines) {
      visibleLines = lines.length;
    }

    scrollPos = 0;
    maxScroll = visibleLines > 0 ? (lines.length - 1) / visibleLines : 0;
  }

  public final void setStyle(int alignX, int alignY, int borderWidth, int borderColor, int backgroundColor) {
    this.backgroundColor = backgroundColor;
    this.borderColor = borderColor;
    this.borderWidth = (byte) borderWidth;
    this.alignX = alignX;
    this.alignY = alignY;
  }

  public final void paint(Graphics g) {
    int cx = g.getClipX(),
        cy = g.getClipY(),
        cw = g.getClipWidth(),
        ch = g.getClipHeight();

    try {

      // set a clip over the box
      g.clipRect(originX - borderWidth, originY - borderWidth, boxWidth + (borderWidth << 1), boxHeight + (borderWidth << 1));

      // render border
      g.setColor(borderColor);
      int i = borderWidth;
      while (i > 0) {
        // One 1-pixel ring per pass, outermost first; i = 1 hugs the inner area, and the -1
        // offsets drawRect covering width + 1 pixels.
        g.drawRect(originX - i, originY - i, boxWidth + (i << 1) - 1, boxHeight + (i << 1) - 1);

        --i;
      }


      // render background (check if transparent)
      if (backgroundColor >= 0) {
        g.setColor(backgroundColor); g.fillRect(originX, originY, boxWidth, boxHeight);
      }

      // make sure we've got a valid string
      if (lines == null) {
        g.setClip(cx, cy, cw, ch);
        // quit now
        return;
      }

      int line = scrollPos * visibleLines;
      int x = originX;
      int y = originY;

      // 1 = centered horizontally, otherwise padded from the left
      if (alignX == 1) {
        x += boxWidth >> 1;
      } else {
        x += padding;
      }

      // 16 = centered vertically
      if (alignY == 16) {
        // Centers a full page's height, even when the last page holds fewer lines.
        y += (boxHeight - visibleLines * font.lineHeight) >> 1;
      }

      int lineWidth = 0;

      // render the text
      for (i = 0; line < lines.length && i < visibleLines; ++i) {
        // lineWidth ends up as the width of the last drawn line, which places the cursor.
        lineWidth = font.drawString(g, lines[line], x, y, alignX | alignY);

        ++line;
        y += font.lineHeight;
      }

      if (cursor != null) {
          // render cursor (if any)
          if (cursor.currentChar > 0) {
            // The cursor goes right of the last drawn line, half its width plus 3 pixels from x,
            // showing the current character or an underscore when it is zero.
            font.drawString(g, cursor.currentChar + "", x + (lineWidth >> 1) + 3, y - font.lineHeight, alignY);
          } else {
            font.drawString(g, "_", x + (lineWidth >> 1) + 3, y - font.lineHeight, alignY);
          }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }


    // end of clip
    g.setClip(cx, cy, cw, ch);
  }

  public final void scrollUp() {
    --scrollPos;

    if (scrollPos < 0) {
      scrollPos = 0;
    }
  }

  public final void scrollDown() {
    ++scrollPos;

    if (scrollPos > maxScroll) {
      scrollPos = maxScroll;
    }
  }
}
