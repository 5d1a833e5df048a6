package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Utilidad para ajustar texto a una fuente o ancho. Se encarga de separar las
 * frases por palabras enteras.
 */
public final class TextWrap {
  /**
   * Ajusta la cadena dada en una fuente y ancho especificados. Cada linea de
   * texto obtenida es devuelta en un elemento del array resultante.
   */
  public static String[] wrapText(String text, BitmapFont font, int width) {
    // Null text gives null. An empty string gives one empty line.
    if (text == null) {
      return null;
    }

    // Convierte la cadena en un array de bytes...
    byte[] array = new byte[text.length()];
    // Each char keeps only its low 8 bits, and wrapStream reads them back as 0..255.
    for (int i = text.length() - 1; i >= 0; i--) {
      array[i] = (byte)text.charAt(i);
    }

    ByteArrayInputStream is;

    try {
      // Lo convierte a su vez en un ByteArrayInputStream y lo ajusta
      String[] result = wrapStream(is = new ByteArrayInputStream(array), font, width);

      // Cerramos el stream
      is.close();
      return result;
    }
    catch (IOException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Ajusta a una anchura fija el contenido de un stream.
   */
  private static String[] wrapStream(InputStream is, BitmapFont font, int width) throws IOException {
    if (is == null || font == null || width <= 0) {
      return null;
    }

    Vector lines = new Vector();

    int lineWidth = 0;

    char[] buff = new char[256];
    short length = 0;

    short nextWord = 0;

    char c;
    int b = is.read();
    while (b != -1) {
      c = (char)(b & 0xff);

      buff[length] = c;
      // A newline takes no room on the line.
      if (c != '\n') {
        lineWidth += font.charWidth(c);
      }

      if (c == ' ') {
        // Spaces at the start of a line are dropped, with their width.
        if (length == 0) {
          lineWidth -= font.charWidth(c);
          b = is.read();
          continue;
        }

        // Remembers the last space as this line's break point.
        nextWord = length;
      }

      if (lineWidth > width) {
        // With no space on the line, the word is cut where it overflowed.
        if (nextWord == 0) {
          lines.addElement(new String(buff, 0, length));
          nextWord = (short)(length - 1);
        }
        else {
          lines.addElement(new String(buff, 0, nextWord));
        }

        // The text after the break point moves to the buffer start and its width is recomputed, so
        // it opens the next line.
        if (c != ' ' && c != '\n') {
          nextWord++;
          lineWidth = 0;
          for (int j = 0, k = nextWord, l = length - nextWord; j <= l; j++, k++) {
            buff[j] = buff[k];
            lineWidth += font.charWidth(buff[j]);
          }
          length -= nextWord - 1;
          nextWord = 0;
        }
        else {
          // A space or newline that overflows is discarded, and the next line starts empty.
          lineWidth = nextWord = length = 0;
        }
      }
      else if (c == '\n') {
        lines.addElement(new String(buff, 0, length));
        lineWidth = nextWord = length = 0;
      }
      else {
        length++;
      }

      b = is.read();
    }

    // At least one line is always returned.
    if (length != 0 || lines.size() == 0) {
      lines.addElement(new String(buff, 0, length));
    }

    String[] array = new String[lines.size()];
    lines.copyInto(array);

    return array;
  }
}
