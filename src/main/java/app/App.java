package app;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.midlet.MIDlet;

import unnamed.BitmapFont;
import unnamed.DemoScreen;
import unnamed.MainCanvas;
import unnamed.MenuScreen;
import unnamed.Screen;
import unnamed.TextWrap;

/**
 * El MIDlet: crea el canvas, activa la cuenta atrás de la demo y muestra la pantalla de demo.
 */
public final class App extends MIDlet {
  // duración de la demo en segundos
  public static final int DEMO_SECONDS = 300;

  public static App midlet;
  public static Screen menuScreen;

  private static final Random random = new Random();

  protected void startApp() {
    // startApp vuelve a llamarse tras pauseApp: el canvas se crea una sola vez
    if (MainCanvas.instance != null) {
      return;
    }

    midlet = this;
    menuScreen = new MenuScreen();

    MainCanvas canvas = MainCanvas.create(this);
    canvas.setTimed(true);
    canvas.setDuration(DEMO_SECONDS);
    canvas.setNextScreen(new DemoScreen(false));
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
    if (MainCanvas.instance != null) {
      MainCanvas.instance.exit(false);
    }
  }

  public static int clamp(int value, int min, int max) {
    return value < min ? min : (value > max ? max : value);
  }

  // de 0 a n - 1
  public static int random(int n) {
    return random.nextInt(n);
  }

  // las líneas del texto a o b (el que no sea null), ajustadas al ancho
  public static String[] splitText(String a, BitmapFont font, int width, String b) {
    return TextWrap.wrapText(a != null ? a : b, font, width);
  }

  /**
   * Lee el texto del recurso (un byte por caracter, 0..255) y lo ajusta al ancho. last no se usa
   * (DemoScreen pasa null).
   */
  public static String[] loadWrappedText(String path, BitmapFont font, int width, String last) {
    StringBuffer text = new StringBuffer();

    try {
      DataInputStream dis = MainCanvas.instance.openDataStream(path);
      int c;

      while ((c = dis.read()) != -1) {
        text.append((char) c);
      }
      dis.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return TextWrap.wrapText(text.toString(), font, width);
  }
}
