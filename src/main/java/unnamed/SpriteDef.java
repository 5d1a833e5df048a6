package unnamed;

/**
 * Animación de un sprite y sus secuencias de movimiento.
 */
public final class SpriteDef {
  public Animation animation;
  public Position[] sequences;
  // ids[i] es el id de sequences[i]
  public short[] ids;

  // índice en sequences de la secuencia con ese id
  public int indexOf(int id) {
    for (int i = ids.length - 1; i >= 0; i--) {
      if (ids[i] == id) {
        return i;
      }
    }
    return -1;
  }
}
