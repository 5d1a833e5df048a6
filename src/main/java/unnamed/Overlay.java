package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Controles simulados sobre la pantalla (softkeys, puntero).
 */
public final class Overlay {
  // Este build no simula softkeys ni puntero (ver el banner del kernel): no hay nada que dibujar.
  public static void paint(Graphics g) {
  }
}
