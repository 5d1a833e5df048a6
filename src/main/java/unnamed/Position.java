package unnamed;

/**
 * Secuencia de movimiento de un sprite.
 */
public final class Position {
  /**
   * Four shorts per step: animation frame, x offset, y offset, and (flip bits << 8) | ticks.
   */
  public short[] frameData;

  // paso al que se regresa al terminar; negativo si no hay
  public byte loopFrame;
}
