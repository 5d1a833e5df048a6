package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menú de la demo: una sola entrada, que abre la pantalla de demo.
 */
public final class MenuScreen extends Screen {
  public BitmapFont font;

  public void onShow() {
    font = new BitmapFont("/menu.fnt", 0xf18e00, false);
  }

  public void paint(Graphics g) {
    int w = MainCanvas.instance.getWidth();
    int h = MainCanvas.instance.getHeight();

    g.setColor(0);
    g.fillRect(0, 0, w, h);

    // 0x11: centrada en x y en y
    font.drawString(g, "Comprar", w >> 1, h >> 1, 0x11);
  }

  public void keyPressed(int keyCode) {
    short[] keyMap = MainCanvas.instance.keyMap;

    // softkey aceptar o select
    if (keyCode == keyMap[13] || keyCode == keyMap[12]) {
      MainCanvas.instance.setNextScreen(new DemoScreen(true));
    }
  }

  // terminada la demo solo queda comprar o salir
  public void onTimeUp() {
    MainCanvas.instance.setNextScreen(new DemoScreen(true));
  }
}
