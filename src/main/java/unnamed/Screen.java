package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base de las pantallas que MainCanvas muestra. El canvas llama a start, update, paint, unload,
 * destroy, isPausable y setVisible; cada pantalla sobreescribe los ganchos on*.
 */
public abstract class Screen {
  // si ya se llamó a start
  public boolean started;

  /**
   * Once, before the first update and paint: onEnter, then onShow.
   */
  public void start() {
    started = true;
    onEnter();
    onShow();
  }

  /**
   * MainCanvas asks this of every screen that becomes the current one, so onBack runs there and
   * answers it.
   */
  public boolean isPausable() {
    return onBack();
  }

  // la pantalla deja de ser la actual
  public void unload() {
    onHide();
  }

  // solo para una pantalla que llegó sin iniciar; puede volver a iniciarse
  public void destroy() {
    onLeave();
    started = false;
  }

  // lógica de cada frame
  public void update() {
    scroll();
  }

  // desde hideNotify / showNotify: al volver a ser visible, la pantalla despausa el canvas
  public void setVisible(boolean b) {
    if (b) {
      MainCanvas.instance.paused = false;
    }
  }

  public abstract void paint(Graphics g);

  public void keyPressed(int keyCode) {
  }

  // se acabó el tiempo de la demo
  public void onTimeUp() {
  }

  public void onEnter() {
  }

  public void onShow() {
  }

  public boolean onBack() {
    return true;
  }

  public void onHide() {
  }

  public void onLeave() {
  }

  public void scroll() {
  }
}
