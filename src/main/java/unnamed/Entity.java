package unnamed;

// clase base de las entidades del juego
public class Entity {
 /**
  * Base game object; reset does nothing unless a subclass overrides it.
  */
 public byte type;
 public Animation animation;
 public int x, y, width, height;
 public short speed;
 public byte direction;
 public Position position;
 public byte state, frame;
 public byte energy, lives, timer;
 public short score;
 public byte flags;

 // vac\u00edo por defecto
 public void reset() { }
}
