package unnamed;

// clase base de las entidades del juego
public class Entity {
 /**
  * Base game object; reset does nothing unless a subclass overrides it.
  */
 public byte type;
 public Animation animation;
 public int x, y, speedX, speedY;
 public short frame;
 public byte direction;
 public Position position;
 public byte step, offsetX;
 public byte offsetY, ticks, mode;
 public short z;
 public byte tickScale;

 // vac\u00edo por defecto
 public void reset() { }
}
