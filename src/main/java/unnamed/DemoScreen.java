/*
 * Shows a block of wrapped text in a bitmap font on a black screen, with a white divider line and
 * two key labels along the bottom. onShow must run before paint or scroll: it builds the font,
 * wraps the text to 90% of the screen width, and works out the starting scrollY and its lower
 * limit. scroll then moves the text 10 px per call while key 8 or 9 is held, and keyPressed
 * handles the two labelled keys.
 */
package unnamed;

import app.App;

import javax.microedition.lcdui.Graphics;

/**
 * Pantalla de demo.
 */
public final class DemoScreen extends Screen {
  public boolean fromMenu = false;
  public int screenWidth;
  public int screenHeight;

  public int textX;
  public int textHeight;
  public int scrollY;
  public int minScroll;

  public int bottomY;

  public BitmapFont font;
  public String[] lines;

  public int textWidth;

  public DemoScreen(boolean fromMenu) {
    this.fromMenu = fromMenu;
  }

  /**
   * Returns true after pausing the canvas timer; onHide lifts the pause again.
   */
  public boolean onBack() {
    MainCanvas.instance.setTimerPaused(true);
    return true;
  }

  public void onEnter() {
    super.onEnter();
  }

  public void onHide() {
    MainCanvas.instance.setTimerPaused(false);
  }

  public void onLeave() {
  }

  /**
   * Dibujo de la pantalla.
   */
  public void paint(Graphics g) {
    screenWidth = MainCanvas.instance.getWidth();
    screenHeight = MainCanvas.instance.getHeight();

    int linesN = lines.length;
    int ypos = scrollY;

    g.setColor(0);
    g.fillRect(0, 0, screenWidth, screenHeight);

    for (int i = 0; i < linesN; i++) {
      // Align 0 draws from the top-left, and each line starts lineHeight lower than the one
      // before.
      font.drawString(g, lines[i], textX, ypos, 0);
      ypos += font.lineHeight;
    }

    g.setColor(0xffffff);
    g.fillRect(0, bottomY, screenWidth, 1);

    // Align 32 lifts y by 2*(lineHeight>>1), so the label rests on the bottom edge; 34 also moves
    // x left by 2*(width>>1), which right-aligns "No".
    font.drawString(g, "S\u00ed", 2, screenHeight, 32);

    font.drawString(g, "No", screenWidth - 2, screenHeight, 34);
  }

  /**
   * Ajustes en tecla presionada.
   */
  public void keyPressed(int keyCode) {
    if (keyCode == MainCanvas.instance.keyMap[14]) {
      // The same key leads to the menu screen or closes the app, depending on fromMenu.
      if (!fromMenu) {
        MainCanvas.instance.setNextScreen(App.menuScreen);
      }
      else {
        MainCanvas.instance.exit(true);
      }
    }
    else if (keyCode == MainCanvas.instance.keyMap[13]) {
      // If the request throws, the error is swallowed and the screen stays open.
      try {
        App.midlet.platformRequest("http://mobile.gamestore.example/juego.php?idFC=123&dsd=dmo-123");
        MainCanvas.instance.exit(true);
      }
      catch (Exception e) {
      }
    }
  }

  public void onShow() {
    textWidth = MainCanvas.instance.getWidth() * 90 / 100;

    this.font = new BitmapFont("/menu.fnt", 0xf18e00, false);
    this.textX = ((MainCanvas.instance.getWidth() - textWidth) >> 1);

    this.lines = App.loadWrappedText("/demo.txt", this.font, textWidth, null);

    bottomY = MainCanvas.instance.getHeight() - this.font.lineHeight;

    // Se calcula la posicion inicial del texto
    textHeight = this.lines.length * this.font.lineHeight;
    // With bottomY 200 and text 150 px tall, scrollY is 25 and minScroll is 50. With text 300 px
    // tall, scrollY is -50 and minScroll is -100.
    scrollY = (bottomY - textHeight) >> 1;
    minScroll = -(textHeight - bottomY);

    super.onShow();
  }

  /**
   * Scrolleado.
   */
  public void scroll() {
    // A minScroll of zero or more means the text fits above bottomY, so it never scrolls.
    if (minScroll < 0) {
      if (MainCanvas.instance.isKeyDown(8)) {
        scrollY += 10;
        if (scrollY > 0) {
          scrollY = 0;
        }
      }
      else if (MainCanvas.instance.isKeyDown(9)) {
        scrollY -= 10;
        if (scrollY < minScroll) {
          scrollY = minScroll;
        }
      }
    }
  }
}
