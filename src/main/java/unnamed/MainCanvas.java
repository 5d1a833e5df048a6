package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Canvas that runs update and paint on its own thread at a fixed frame rate and swaps screens only
 * between frames.
 */
public final class MainCanvas extends Canvas implements Runnable {

 private boolean exitOnStop;

 public Thread thread; // el hilo ejecutado
 private boolean stopped;
 public boolean paused, visible;
 public short[] keyMap; // los mapeos de las teclas
 public short keyState; // un bit por cada tecla presionada
 public long frameDelay; // retraso entre frames en milisegundos

 public Screen currentScreen;
 private Screen nextScreen;
 private boolean currentScreenStarted; // si la pantalla actual ya venía iniciada
 private boolean ready; // decir que todo est\u00e1 inicializado y listo


 // variables para el buffer si no hay doble buffer nativo
 private boolean doubleBuffered;
 private Image backBuffer;
 private Graphics backGraphics;

 // variables para el temporizador de la demo
 private MIDlet midlet;
 public long timerStart; // milisegundos
 public boolean timerPaused = true, timed;
 public int durationSeconds, timeoutMillis, fontHeight;
 public long pausedElapsed = 0; // el tiempo que a estado pausado

 private static void printText(String s) {
  System.out.print(s);
 }
 private static void printNewLine() {
  System.out.println();
 }
 private static void printLine(String s) {
  System.out.println(s);
 }

 private static void printBanner() {
  printNewLine();

  printLine("*** Kernel v3.0 ***");

  printText("Plataforma: ");
  printLine("MIDP 2.0");

  printText("Sonido: ");
  printLine("MMAPI");

  printText("MainLoop: ");
  printLine("Thread");

  printText("C\u00f3digos del teclado: ");
  printLine("normales");

  printText("Softkey aceptar: ");
  printLine("izquierda");

  printText("Simular softkeys (Command): ");
  printLine("NO");

  System.out.print("Simular puntero: ");
  printLine("NO");

  System.out.print("Forzar doble buffer: ");
  printLine("NO");

  System.out.print("Forzar ancho: ");
  printLine("NO");

  System.out.print("Forzar alto: ");
  printLine("NO");

  printLine("**************************");

  printNewLine();
 }

 // esta instancia es una referencia directa a si misma: peligroso si hay m\u00e1s de un MainCanvas, pero es \u00fatil
 public static MainCanvas instance;
 private MainCanvas(MIDlet midlet) {
  printBanner();

  this.midlet = midlet;
  exitOnStop = true;
  stopped = paused = false;
  visible = true;
  keyState = 0;
  frameDelay = 1000 / 15;

  // fullscreen
  setFullScreenMode(true);

  // ver las caracter\u00edsticas iniciales
  doubleBuffered = isDoubleBuffered();
  // cargar el mapa de teclas
  printText("Kernel: Cargando keymap.bin... ");
  // Entries 0 to 14 each own one bit of keyState, and entries 15 to 18 each set a pair of those
  // bits.
  keyMap = new short[19];

  // keymap.bin est\u00e1 empacado de bytes en shorts de big endian
  byte[] mapBytes = readResource("/keymap.bin");

  switch (mapBytes.length) {
   case 19 * 2: // compactado
    {
     printLine("ok (shorts)");
     int i = 0, j = 0;

     while (i < 19) {
      // Pairs are read high byte first, so the bytes 0x00, 0x35 give the code 0x0035.
      keyMap[i++] = (short) ((mapBytes[j++] << 8) | mapBytes[j++]);
     }
    }
    break;

   case 19: // bytes, o sea no están compactados y listos para usarsen
    printLine("ok (bytes)");
    for (int i = 0; i < 19; ++i) {
     // Each byte is sign-extended into its short.
     keyMap[i] = mapBytes[i];
    }
    break;

   // Any other length leaves keyMap unfilled.
   default:
    printLine("ERROR, tama\u00f1o incorrecto.");
    break;
  }

  ready = false;
 }

 // crear, inicializar la escena y ejecutar
 public static MainCanvas create(MIDlet midlet) {
  instance = new MainCanvas(midlet);

  // hacer visible el canvas y crear el hilo
  Display.getDisplay(midlet).setCurrent(instance);

  (instance.thread = new Thread(instance)).start();

  return instance;
 }

 // render al buffer
 public final void paint(Graphics g) {
  // Painting is skipped while a screen swap is pending, because ready is only set again once the
  // loop has finished the swap.
  if (!ready) {
   return;
  }

  if (!visible) {
   return;
  }

  if (currentScreen == null) {
   return;
  }

  // con doble buffer nativo se dibuja directamente en pantalla
  if (doubleBuffered) {
   currentScreen.paint(g);
  } else {
   // crear el buffer si no existe
   if (backBuffer == null) {
    System.out.println("Kernel: Creando doble buffer");
    backBuffer = Image.createImage(getWidth(), getHeight());
    backGraphics = backBuffer.getGraphics();
   }

   // dibujar en buffer
   currentScreen.paint(backGraphics);

   // dibujar el buffer en pantalla
   g.drawImage(backBuffer, 0, 0, 0);
  }

  if (timed && !timerPaused) {
   // dibujar el tiempo
   int seconds = (int) (System.currentTimeMillis() - timerStart);

   seconds /= 1000;
   seconds = durationSeconds - seconds;

   String s;
   // mantener el negativo en cero
   if (seconds < 0) {
    s = "0:00";
   } else {
    int s2 = seconds % 60;

    s = s2 > 9 ? s2 + "" : "0" + s2;
    s = seconds / 60 + " : " + s;
   }

   // A black strip one font line high keeps the digits from drawing over the game.
   g.setColor(0x000000); g.fillRect(0, 0, getWidth(), fontHeight);
   g.setColor(0xFFFF00); g.drawString("Demo:   " + s, getWidth() >> 1, 1, Graphics.TOP | Graphics.HCENTER);
  }

  // dibujar los controles y todo eso por encima
  Overlay.paint(g);
 }

 // hilo principal
 public final void run() {
  long startTime;

  while (!stopped) {
   if (visible) {
    // contar el tiempo de cada frame
    startTime = System.currentTimeMillis();

    // actualizar l\u00f3gica si no est\u00e1 en pausa
    if (!paused && currentScreen != null) {
     try {
      if (ready) {
       currentScreen.update();
      }
     } catch (Exception e) {
      e.printStackTrace();
     }
    }

    // renderizar
    repaint();

    // actualizar la pantalla
    serviceRepaints();

    // medir el tiempo
    long endTime = System.currentTimeMillis();
    // endTime is taken before the sleep, so the timeout check below uses the time at the end of the
    // frame's work.
    long delta = endTime - startTime;

    // dormir lo que falte para completar el frame
    if (delta < frameDelay) {
     try {
      // frameDelay is 1000 / 15 = 66 ms. A frame whose work took 20 ms sleeps 46 ms.
      Thread.sleep(frameDelay - delta);
     } catch (InterruptedException e) {
      e.printStackTrace();
     }
    }

    // pausar si se termina el tiempo y avisar a la pantalla
    if (!timerPaused) {
     if (endTime - timerStart > timeoutMillis) {
      setTimerPaused(true);
      currentScreen.onTimeUp();
     }
    }
   } else { // si no es visible, dar la mayor\u00eda del tiempo al sistema
    try {
     Thread.sleep(1);
    } catch (InterruptedException e) {
     e.printStackTrace();
    }
   }

   // si hay un cambio de pantalla encolado
   if (currentScreen != nextScreen) {
    // The swap runs only on this thread, so update and paint never see a half-switched screen.
    ready = false;

    // si estoy en una pantalla, descargarla primero
    if (currentScreen != null) {
     currentScreen.unload();
     // currentScreenStarted still describes the outgoing screen. A screen that arrived already
     // started is unloaded but not destroyed.
     if (!currentScreenStarted) {
      currentScreen.destroy();
     }
    }

    // ahora si puedo saltar a la siguiente
    currentScreen = nextScreen;

    // cargar la nueva si existe
    if (currentScreen != null) {
     // Only a screen that has not been started yet gets start().
     if (!(currentScreenStarted = currentScreen.started)) {
      currentScreen.start();
     }
     if (currentScreen.isPausable()) {
      // A screen that arrives while the canvas is hidden is told at once that it is hidden.
      if (!visible) {
       currentScreen.setVisible(false);
      }
     }
    }

    ready = true;
   }

  }

  if (!stopped) {
   return;
  }

  // This resets the flags so the loop state is clean once it has ended.
  paused = stopped = false;

  if (exitOnStop) {
   // notificar a la App que nos salimos
   midlet.notifyDestroyed();
  }

  // ya no es la instancia
  instance = null;
 }

 /**
  * The argument decides whether the MIDlet is notified as destroyed when the loop ends.
  */
 public final synchronized void exit(boolean exit) {
  setNextScreen(null);

  exitOnStop = exit;

  stopped = true;
 }

 // cambiar a otra pantalla de manera segura
 public final synchronized void setNextScreen(Screen screen) {
  // de una vez apagar las banderas para garantizar que ya no se ejecute algo por accidente a partir de este momento y antes de que inicie el thread
  ready = false;

  // el ciclo se encarga del resto...
  nextScreen = screen;
 }

 // manejadores de eventos
 public final void keyPressed(int k) {
  // The search runs from 14 down, so a code that appears twice sets only its highest index.
  boolean found = false;

  // encontrar la tecla m\u00e1s alta capturada
  for (int i = 14; i >= 0; --i) {
   if (k == keyMap[i]) {
    // prender los bits necesarios (base 2)
    keyState |= (1 << i);
    found = true;
    break;
   }
  }

  // simuladas
  if (!found) {
   // Entries 15 to 18 set two bits each: 5 is bits 0 and 2, 9 is bits 0 and 3, 6 is bits 1 and 2,
   // and 0xA is bits 1 and 3.
   if (k == keyMap[15]) {
    keyState |= 5;
   } else if (k == keyMap[16]) {
    keyState |= 9;
   } else if (k == keyMap[17]) {
    keyState |= 6;
   } else if (k == keyMap[18]) {
    keyState |= 0xA;
   }
  }

  // Only presses are forwarded to the screen; releases update keyState only.
  if (visible && ready && currentScreen != null) {
   currentScreen.keyPressed(k);
  }
 }

 public final void keyReleased(int k) {
  boolean found = false;

  for (int i = 14; i >= 0; --i) {
   if (k == keyMap[i]) {
    // apagar los bits del normal
    keyState &= ~(1 << i);
    found = true;
    break;
   }
  }

  // simuladas
  if (!found) {
   if (k == keyMap[15]) {
    keyState &= ~5;
   } else if (k == keyMap[16]) {
    keyState &= ~9;
   } else if (k == keyMap[17]) {
    keyState &= ~6;
   } else if (k == keyMap[18]) {
    keyState &= ~0xA;
   }
  }
 }

 // cuando se mantiene una tecla
 public final void keyRepeated(int k) { }

 // si est\u00e1 presionada una tecla(s)
 public final boolean isKeyDown(int key) {
  // key is a bit index from 0 to 14, not a mask.
  if ((keyState & (1 << key)) != 0) {
   return true;
  }
  return false;
 }

 // ya no es visible
 public final void hideNotify() {
  visible = false;
  // Hiding always pauses. In showNotify, unpausing is left to the screen when one is ready.
  paused = true; // ya de una vez pausar el juego

  // avisar a la pantalla actual
  if (ready && currentScreen != null) {
   currentScreen.setVisible(false);
  }
 }

 // otra vez visible; si hay pantalla, ella decide cu\u00e1ndo despausar
 public final void showNotify() {
  visible = true;

  if (ready && currentScreen != null) {
   currentScreen.setVisible(true);
  } else {
   paused = false;
  }
 }

 public static void setVolume(Object obj, int n) {
  // By MMAPI, the level runs from 0 to 100.
  VolumeControl vc = (VolumeControl) ((Player) obj).getControl("VolumeControl");

  if (vc != null) {
   vc.setLevel(n);
  }
 }

 private Object createPlayer(String path, String type) {
  Player p = null;
  InputStream is = null;

  try {
   if ((is = getClass().getResourceAsStream(path)) != null) {
    // This returns null when the resource is missing or the player cannot be created; the sound
    // helpers ignore null.
    p = Manager.createPlayer(is, type);
   }
  } catch (Exception e) {
   e.printStackTrace();

   try {
    is.close();
   } catch (IOException e2) { }
  }

  return p;
 }

 private void closePlayer(Object o) {
  if (o != null) {
   stopPlayer(o);
   ((Player) o).close();
  }
 }

 private static void playLooped(Object o, int n_loops) {
  if (o == null) {
   return;
  }

  Player p = (Player) o;

  // A player that is already playing is left alone. Under MMAPI a loop count of -1 repeats
  // forever.
  if (p.getState() != Player.STARTED) {
   try {
    p.setLoopCount(n_loops);
    p.prefetch();
    p.start();
   } catch (Exception e) {
    e.printStackTrace();
   }
  }
 }

 public static void stopPlayer(Object o) {
  if (o != null) {
   try {

    ((Player) o).stop();
    ((Player) o).deallocate();

   } catch (Exception e) {
    e.printStackTrace();
   }
  }
 }

 public final Object loadSound(String path, String type) {
  return createPlayer(path, type);
 }

 public final void freeSound(Object o) {
  closePlayer(o);
 }

 // el tercer par\u00e1metro no se usa
 public final void playSound(Object o, int n_loops, int flags) {
  playLooped(o, n_loops);
 }

 public final void stopSound(Object o) {
  stopPlayer(o);
 }

 // funciones comunes para escribir / leer un int
 public static void writeInt(int n, byte[] b, int j) {
  // Big-endian: 0x01020304 is written as 01 02 03 04.
  b[j  ] = (byte) (n >>> 24);
  b[j+1] = (byte) (n >>> 16);
  b[j+2] = (byte) (n >>> 8);
  b[j+3] = (byte) (n);
 }

 public static int readInt(byte[] b, int j) {
  // Masking with 0xFF keeps negative bytes from sign-extending into the higher bits.
  return ((b[j] & 0xFF) << 24) | ((b[j+1] & 0xFF) << 16) | ((b[j+2] & 0xFF) << 8) | (b[j+3] & 0xFF);
 }

 public static byte[][] readRecords(String name) {
  byte[][] a = null;
  RecordStore rs = null;

  try {

   // The store is not created here, so a missing store or any error returns null. RMS record IDs
   // start at 1.
   rs = RecordStore.openRecordStore(name, false);
   int n = rs.getNumRecords();

   a = new byte[n][];

   for (int i = 0; i < n; ++i) {
    a[i] = rs.getRecord(i + 1);
   }

  } catch (Exception e) { }

  if (rs != null) {
   try {
    rs.closeRecordStore();
   } catch (Exception e) { }
  }

  return a;
 }

 // devuelve false si no se pudo escribir todo
 public static boolean writeRecords(String name, byte[][] a) {
  boolean written = false;
  RecordStore rs = null;

  try {

   rs = RecordStore.openRecordStore(name, true);

   for (int i = 0; i < a.length; ++i) {
    // Existing records are overwritten in place and the rest are appended. Old records beyond
    // a.length remain.
    if (rs.getNumRecords() < (i + 1)) {
     rs.addRecord(a[i], 0, a[i].length);
    } else {
     rs.setRecord(i + 1, a[i], 0, a[i].length);
    }
   }
   written = true;

  } catch (Exception e) { }

  if (rs != null) {
   try {
    rs.closeRecordStore();
   } catch (Exception e) { }
  }

  return written;
 }

 public final DataInputStream openDataStream(String name) {
  InputStream is;
  DataInputStream dis = null;

  if ((is = getClass().getResourceAsStream(name)) != null) {
   dis = new DataInputStream(is);
  }

  return dis;
 }

 // leer hasta completar n bytes
 public static final void readFully(InputStream is, byte[] b, int j, int n) throws IOException {
  int c = n;

  while (c > 0) {
   n = is.read(b, j, c);

   if (n < 0) {
    throw new EOFException();
   }

   // Each partial read advances the offset and shrinks the remaining count.
   j += n;
   c -= n;
  }
 }

 private byte[] readResource(String name) {
  byte[] b = null, temp, grown;
  InputStream is;
  int n, n2;

  if ((is = getClass().getResourceAsStream(name)) != null) {
   try {

    // puede que necesitemos leer una vez m\u00e1s
    temp = new byte[1024];

    // The resource is read in 1 KB chunks and the array grows each time. A 2,500-byte file arrives
    // as 1024, 1024 and 452 bytes. A missing or empty resource returns null.
    while ((n = is.read(temp)) != -1) {
     // agrandar el arreglo y agregar lo le\u00eddo
     grown = new byte[(n2 = (b != null ? b.length : 0)) + n];
     if (b != null) {
      System.arraycopy(b, 0, grown, 0, b.length);
     }
     System.arraycopy(temp, 0, grown, n2, n);
     b = grown;
    }

    is.close();

   } catch (IOException e) {
    e.printStackTrace();
   }
  }

  return b;
 }

 public static Image loadImage(String path) {
  Image img = null;

  // "title" becomes "/title.png".
  if (path.charAt(0) != '/') {
   path = '/' + path;
  }

  path += ".png";

  try {
   img = Image.createImage(path);
  } catch (IOException e) {
   e.printStackTrace();
  }

  return img;
 }

 // reestablecer el inicio del timer
 public final void resetTimer() {
  timerStart = System.currentTimeMillis();
 }

 // poner el tiempo en segundos
 public final void setDuration(int n) {
  durationSeconds = n;
  // Setting a duration also restarts the timer and unpauses it.
  timeoutMillis = n * 1000;
  resetTimer();
  setTimerPaused(false);
 }

 public final void setTimed(boolean b) {
  timed = b;
  // fontHeight is cached as the height of the timer strip.
  fontHeight = Font.getDefaultFont().getHeight();
 }

 public final void setTimerPaused(boolean b) {
  if (b) {
   pausedElapsed = System.currentTimeMillis() - timerStart;
  } else {
   // Resuming backdates timerStart by the time already elapsed, so time spent paused is not
   // counted. After 30 s elapsed, timerStart becomes now minus 30,000.
   timerStart = System.currentTimeMillis() - pausedElapsed;
  }

  timerPaused = b;
 }
}
