package unnamed;

/**
 * Cursor de entrada de texto de TextBox.
 */
public final class Cursor {
  // caracter en edición; 0 dibuja "_"
  public char currentChar;
}
