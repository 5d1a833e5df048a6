package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fuente bitmap.
 */
public final class BitmapFont {
  public int lineHeight;

  public byte letterSpacing;

  public byte spaceWidth;

  /**
   * Six bytes per glyph. For a simple glyph (byte 0 is 0) they are source x, source y, vertical
   * offset, height and width. For a combined glyph (byte 0 is 1) they are base code, accent code,
   * accent x and y offsets, and the width copied from the base.
   */
  public byte[] glyphData;

  /**
   * Maps a char code to its record offset in glyphData. Codes with a high byte use slot (low byte)
   * + 256.
   */
  public short[] glyphIndex;

  public Image image;

  public Image[] pages;

  public byte paletteCount;

  public BitmapFont(String resourcePath) {
    this(resourcePath, 0, true);
  }

  public BitmapFont(String resourcePath, int color, boolean isRgb) {
    this(MainCanvas.instance.openDataStream(resourcePath), color, isRgb);
  }

  private BitmapFont(InputStream is, int color, boolean isRgb) {
    int index;
    int usedCharCount;

    try {
      DataInputStream dis = new DataInputStream(is);

      byte version = dis.readByte();

      // Any other version returns early and leaves the font empty.
      if (2 != version) {
        System.out.println("ERROR: la versi\ufffdn de BitmapFont no es correcta.");
        return;
      }

      dis.readByte();

      int imageBufferSize;
      byte[] imageBuffer = new byte[imageBufferSize = dis.readInt()];
      MainCanvas.readFully(dis, imageBuffer, 0, imageBufferSize);

      image = readPageImage(new ByteArrayInputStream(imageBuffer), color, isRgb);
      addPage(image);

      spaceWidth = dis.readByte();
      letterSpacing = dis.readByte();

      int charCount = dis.readShort();
      byte pageCount = dis.readByte();
      byte subCharCount = dis.readByte();

      // With pages, the last subCharCount records move up by 256, except code 199, which takes
      // slot 31.
      if (pageCount > 0) {
        usedCharCount = charCount - subCharCount;
      }
      else {
        usedCharCount = charCount;
      }
      // Holds two spare records, so 100 glyphs take 612 bytes.
      glyphData = new byte[(charCount + 2) * 6];
      if (pageCount > 0 && subCharCount > 0) {
        // 512 slots, so the shifted codes 256..511 fit.
        glyphIndex = new short[512];
      }
      else {
        glyphIndex = new short[256];
      }

      lineHeight = 0;

      for (int i = 0; i < charCount; i++) {
        index = i * 6;

        int charCode = dis.readByte() & 0xff;
        if (i >= usedCharCount) {
          if (charCode == 199) {
            charCode = 31;
          }
          else {
            charCode += 256;
          }
        }

        glyphData[index] = dis.readByte();
        if (glyphData[index] == 0) {
          glyphData[index + 1] = dis.readByte(); // X origen
          glyphData[index + 2] = dis.readByte(); // Y origen
          glyphData[index + 5] = dis.readByte(); // Ancho
          glyphData[index + 4] = dis.readByte(); // Alto
          glyphData[index + 3] = dis.readByte(); // Desplazamiento vertical

          // Si el caracter actual tiene una altura superior a la de la fuente
          // actualizamos su valor
          if (glyphData[index + 3] + glyphData[index + 4] > lineHeight) {
            lineHeight = glyphData[index + 3] + glyphData[index + 4];
          }
        }
        else {
          glyphData[index + 1] = dis.readByte(); // Caracter base
          glyphData[index + 2] = dis.readByte(); // Acento
          glyphData[index + 3] = dis.readByte(); // Desplazamiento X del acento
          glyphData[index + 4] = dis.readByte(); // Desplazamiento Y del acento
        }

        glyphIndex[charCode] = (short)index;
      }

      // Los caracteres combinados toman el ancho de su caracter base
      for (int i = 0; i < charCount; i++) {
        index = i * 6;

        if (glyphData[index] == 1) {
          int charReferenceCode = glyphData[index + 1] & 0xff;
          if (charReferenceCode >= 0 && charReferenceCode <= glyphIndex.length) {
            glyphData[index + 5] = glyphData[glyphIndex[charReferenceCode] + 5];
          }
        }
      }

      dis.close();

      System.gc();

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Agrega otra página de caracteres.
   */
  private void addPage(Image pageImage) {
    int newLength;
    Image[] newPages = new Image[newLength = (pages == null) ? 1 : pages.length + 1];

    for (int i = newLength - 2; i >= 0; i--) {
      newPages[i] = pages[i];
    }

    // Se agrega la nueva página
    newPages[newLength - 1] = pageImage;

    pages = newPages;
  }

  /**
   * Lee la imagen de una página de caracteres.
   */
  private Image readPageImage(InputStream is, int color, boolean isRgb) {
    Image pageImage = null;

    try {
      DataInputStream dis = new DataInputStream(is);

      paletteCount = dis.readByte();

      // Si el indice de paleta esta fuera de rango
      if (color >= paletteCount && isRgb) {
        // Usamos la ultima
        color = paletteCount - 1;
      }

      byte[] palettes;
      byte colorsN = dis.readByte();
      int colorBytesN = colorsN * 3;

      palettes = new byte[colorBytesN * paletteCount];
      for (int i = 0; i < palettes.length; i++) {
        palettes[i] = dis.readByte();
      }

      // Byte no utilizado
      dis.readByte();

      int imageLength;
      byte[] imageData = new byte[imageLength = dis.readInt()];
      MainCanvas.readFully(is, imageData, 0, imageLength);

      if (isRgb) {
        int u = 41;
        // Copies palette number color over the chunk data at offset 41.
        int x = (color * colorBytesN);
        for (int i = 0; i < colorBytesN; i++) {
          imageData[u++] = palettes[x++];
        }
      }
      else {
        // Writes 0xRRGGBB into the second palette entry, so 0xf18e00 gives f1, 8e, 00.
        imageData[44] = (byte)(color >> 16);
        imageData[45] = (byte)(color >> 8);
        imageData[46] = (byte)(color);
      }

      // Se recalcula el crc del bloque modificado
      int chunkLength = MainCanvas.readInt(imageData, 33);
      int crc = Crc.calculate(imageData, 37, chunkLength + 4);
      MainCanvas.writeInt(crc, imageData, 41 + chunkLength);

      pageImage = Image.createImage(imageData, 0, imageLength);

      dis.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return pageImage;
  }

  /**
   * Obtiene el ancho de un caracter.
   */
  public final int charWidth(char charCode) {
    // Space uses spaceWidth with no letter spacing.
    if ((charCode & 0xff00) != 0) {
      if (charCode == ' ') {
        return spaceWidth;
      }
      return glyphData[glyphIndex[(charCode & 0xff) + 256] + 5] + letterSpacing;
    }
    else {
      if (charCode == ' ') { // (char) 32
        return spaceWidth;
      }
      return glyphData[glyphIndex[charCode & 0xff] + 5] + letterSpacing;
    }
  }

  /**
   * Obtiene el codigo de glyphIndex del caracter en la posicion dada.
   */
  private static int charAt(String text, int i) {
    int charCode = text.charAt(i);
    // Codes above 255 map to (low byte) + 256, so 0x141 becomes 321.
    if (charCode > 128) { // Multipagina
      if ((charCode & 0xff00) != 0) {
        charCode = (charCode & 0xff) + 256;
      }
    }
    return charCode;
  }

  /**
   * Obtiene el ancho completo de una cadena.
   */
  private int stringWidth(String text) {
    int restPos = text.length();
    int textPos = 0;
    int width = 0;

    while (restPos != 0) {

      // Se obtiene el codigo del caracter actual
      int charCode = charAt(text, textPos);

      if (charCode == ' ') { // (char) 32
        width += spaceWidth;
      }
      else {
        int charIndex = glyphIndex[charCode];

        // The last char gets no letter spacing, so two 5 px glyphs with spacing 1 measure 11.
        width += (restPos > 1) ? (glyphData[charIndex + 5] + letterSpacing)
            : glyphData[charIndex + 5];
      }

      textPos++;
      restPos--;
    }
    return width;
  }

  /**
   * Dibuja una cadena de texto alineada y devuelve el ancho avanzado.
   */
  public final int drawString(Graphics g, String text, int x, int y, int align) {

    // The low nibble times half the width is subtracted, so 1 centres and 2 right-aligns. The high
    // nibble does the same with lineHeight.
    if ((align & 0xf) != 0) {
      x = x - (stringWidth(text) >> 1) * (align & 0xf);
    }
    if ((align & 0xf0) != 0) {
      y = y - (lineHeight >> 1) * ((align >> 4) & 0xf);
    }

    // Se obtienen los datos de la cortina actual
    int oldClipX = g.getClipX();
    int oldClipY = g.getClipY();
    int oldClipWidth = g.getClipWidth();
    int oldClipHeight = g.getClipHeight();

    // Indice del caracter dentro del array glyph
    short charIndex;

    // Indice del caracter dentro del array glyphIndex
    int charCode;

    int startX = x;

    int restPos = text.length();
    int textPos = 0;

    // Se recorre cada caracter de la cadena a dibujar
    while (restPos != 0) {

      // Se obtiene el codigo del caracter actual
      charCode = charAt(text, textPos);

      switch (charCode) {

        case ' ': {
          x = x + spaceWidth;

          break;
        }

        default: {
          // Se obtiene el indice del caracter a partir del codigo
          charIndex = glyphIndex[charCode];

          // El caracter es simple
          if (glyphData[charIndex] == 0) {
            // clipRect intersects, so the caller's clip is restored before each glyph. Otherwise
            // the clips would keep shrinking.
            g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
            g.clipRect(x, y + glyphData[charIndex + 3], glyphData[charIndex + 5],
                glyphData[charIndex + 4]);
            // The sheet is shifted so the glyph's source rectangle lands at x.
            g.drawImage(this.image, x - (glyphData[charIndex + 1] & 0xff),
                y + glyphData[charIndex + 3] - (glyphData[charIndex + 2] & 0xff), 0);

            // El caracter es simple asi que avanzamos la posicion
            x = x + glyphData[charIndex + 5] + letterSpacing;

            break;
          }

          // El caracter es combinado: se dibuja el caracter base
          short baseIndex = glyphIndex[glyphData[charIndex + 1] & 0xff];

          g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
          g.clipRect(x, y + glyphData[baseIndex + 3], glyphData[baseIndex + 5],
              glyphData[baseIndex + 4]);
          g.drawImage(image, x - (glyphData[baseIndex + 1] & 0xff),
              y + glyphData[baseIndex + 3] - (glyphData[baseIndex + 2] & 0xff), 0);

          // Si el caracter tiene acento
          if (glyphData[charIndex + 2] != 0) {
            short accentIndex = glyphIndex[glyphData[charIndex + 2] & 0xff];

            // Se calcula la posicion del acento
            int accentX = x + glyphData[charIndex + 3];
            int accentY = y + glyphData[charIndex + 4];

            g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
            g.clipRect(accentX, accentY + glyphData[accentIndex + 3],
                glyphData[accentIndex + 5], glyphData[accentIndex + 4]);
            g.drawImage(image, accentX - (glyphData[accentIndex + 1] & 0xff),
                accentY + glyphData[accentIndex + 3] - (glyphData[accentIndex + 2] & 0xff), 0);
          }

          // Se avanza segun el ancho del caracter base
          x = x + glyphData[baseIndex + 5] + letterSpacing;

          break;
        }

      }

      textPos++;
      restPos--;

    }

    g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);

    // Unlike stringWidth, this includes the spacing after the last glyph.
    return x - startX;
  }

  /**
   * Libera los recursos de la fuente.
   */
  public final void release() {
    if (pages != null) {
      for (int i = pages.length - 1; i >= 0; i--) {
        pages[i] = null;
      }
      pages = null;
    }

    image = null;
    glyphIndex = null;
    glyphData = null;

    System.gc();
  }
}
