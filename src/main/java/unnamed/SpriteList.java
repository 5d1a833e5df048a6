package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Administra un grupo de instancias de sprites.
 */
public final class SpriteList {
  public Entity[] items;
  public int count;
  public int capacity;

  /**
   * Inicializa el grupo con una capacidad dada.
   */
  public SpriteList(int length) {
    capacity = length;

    items = new Entity[length];

    count = 0;
  }

  /**
   * Anade un entity.
   */
  public final void add(Entity entity) {
    if (count < capacity) {
      items[count++] = entity;
    }
  }

  /**
   * One bubble pass per call, so the order settles over several frames. Higher y moves toward
   * index 0. paint walks from the end, so higher y is drawn on top.
   */
  private void sortByDepth() {
    for (int i = count - 1; i > 0; i--) {
      if (items[i].y > items[i - 1].y) {
        Entity aux2 = items[i];

        items[i] = items[i - 1];
        items[i - 1] = aux2;
      }
    }
  }

  public final void paint(Graphics g) {
    sortByDepth();

    Entity sprite;

    for (int i = count - 1; i >= 0; i--) {
      // Only type 2 entities are drawn and updated.
      if ((sprite = items[i]).type == 2) {
        sprite.animation.draw(g, sprite.speed, (sprite.frame + sprite.x),
            (sprite.energy + sprite.y) - sprite.score, (sprite.direction & 0xf));
      }
    }
  }

  /**
   * Actualiza la logica de cada sprite.
   */
  public final void update() {
    for (int i = count - 1; i >= 0; i--) {
      if (items[i].type == 2) {
        Entity sprite = items[i];

        sprite.x += sprite.width;
        sprite.y += sprite.height;

        if (sprite.position != null) {
          // Se controla el tiempo restante para avanzar al
          // siguiente cuadro
          if (sprite.lives > 0) {
            sprite.lives--;
          }

          if (sprite.lives == 0) {
            // Se avanza al siguiente cuadro
            if (++sprite.state >= (sprite.position.frameData.length >> 2)) {
              if (sprite.position.loopFrame >= 0) {
                sprite.state = sprite.position.loopFrame;
              }
              else {
                // Without a loop frame, the timer's high nibble decides: 0x40 resets, 0x10 sets
                // type 1, 0x20 holds the last frame, and anything else sets type 0.
                switch (sprite.timer & 0xf0) {
                  case 0x40: {
                    sprite.reset();
                    continue;
                  }
                  case 0x10: {
                    sprite.type = 1;
                    continue;
                  }
                  case 0x20: {
                    sprite.state--;
                    sprite.lives = -1;
                    continue;
                  }
                  default: {
                    sprite.type = 0;
                    continue;
                  }
                }
              }
            }

            applyFrame(sprite);
          }
        }
      }
    }
  }

  /**
   * Modifica los datos del entity al pasar al siguiente marco.
   */
  private static void applyFrame(Entity sprite) {
    int indexMovement = sprite.state << 2;

    sprite.speed = sprite.position.frameData[indexMovement];

    // Timer bits 0 and 1 flip the direction bits and negate the offsets.
    sprite.direction = (byte)(((sprite.position.frameData[indexMovement + 3] >> 8) & 0xff) ^ (sprite.timer & 3));
    sprite.frame = (byte)sprite.position.frameData[indexMovement + 1];
    sprite.energy = (byte)sprite.position.frameData[indexMovement + 2];

    if ((sprite.timer & 1) != 0) {
      sprite.frame = (byte)(-sprite.frame);
    }

    if ((sprite.timer & 2) != 0) {
      sprite.energy = (byte)(-sprite.energy);
    }

    // The tick count is the low byte times flags, so 3 and 2 give 6. A result of 0 advances on the
    // next update.
    sprite.lives = (byte)((sprite.position.frameData[indexMovement + 3] & 0xff) * sprite.flags);
  }

  /**
   * Inicia la animación del sprite indicado con los parametros dados.
   */
  public final void start(Entity sprite, SpriteDef sprite2, int indexMovement, int timer,
      int unused, int flags) {
    sprite.type = 2;

    sprite.animation = sprite2.animation;
    sprite.position = sprite2.sequences[sprite2.indexOf(indexMovement)];
    sprite.timer = (byte)timer;
    sprite.flags = (byte)flags;
    sprite.state = 0;

    // Frame 0's data is in place before the first update.
    applyFrame(sprite);
  }
}
