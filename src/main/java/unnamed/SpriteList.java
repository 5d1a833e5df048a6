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
   * Añade un sprite.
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
        Entity aux = items[i];

        items[i] = items[i - 1];
        items[i - 1] = aux;
      }
    }
  }

  public final void paint(Graphics g) {
    sortByDepth();

    Entity sprite;

    for (int i = count - 1; i >= 0; i--) {
      // Only type 2 entities are drawn and updated.
      if ((sprite = items[i]).type == 2) {
        sprite.animation.draw(g, sprite.frame, (sprite.offsetX + sprite.x),
            (sprite.offsetY + sprite.y) - sprite.z, (sprite.direction & 0xf));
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

        sprite.x += sprite.speedX;
        sprite.y += sprite.speedY;

        if (sprite.position != null) {
          // Se controla el tiempo restante para avanzar al
          // siguiente cuadro
          if (sprite.ticks > 0) {
            sprite.ticks--;
          }

          if (sprite.ticks == 0) {
            // Se avanza al siguiente cuadro
            if (++sprite.step >= (sprite.position.frameData.length >> 2)) {
              if (sprite.position.loopFrame >= 0) {
                sprite.step = sprite.position.loopFrame;
              }
              else {
                // Without a loop frame, the mode's high nibble decides: 0x40 resets, 0x10 sets
                // type 1, 0x20 holds the last frame, and anything else sets type 0.
                switch (sprite.mode & 0xf0) {
                  case 0x40: {
                    sprite.reset();
                    continue;
                  }
                  case 0x10: {
                    sprite.type = 1;
                    continue;
                  }
                  case 0x20: {
                    sprite.step--;
                    sprite.ticks = -1;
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
   * Modifica los datos del sprite al pasar al siguiente marco.
   */
  private static void applyFrame(Entity sprite) {
    int index = sprite.step << 2;

    sprite.frame = sprite.position.frameData[index];

    // Mode bits 0 and 1 flip the direction bits and negate the offsets.
    sprite.direction = (byte)(((sprite.position.frameData[index + 3] >> 8) & 0xff) ^ (sprite.mode & 3));
    sprite.offsetX = (byte)sprite.position.frameData[index + 1];
    sprite.offsetY = (byte)sprite.position.frameData[index + 2];

    if ((sprite.mode & 1) != 0) {
      sprite.offsetX = (byte)(-sprite.offsetX);
    }

    if ((sprite.mode & 2) != 0) {
      sprite.offsetY = (byte)(-sprite.offsetY);
    }

    // The tick count is the low byte times tickScale, so 3 and 2 give 6. A result of 0 advances on the
    // next update.
    sprite.ticks = (byte)((sprite.position.frameData[index + 3] & 0xff) * sprite.tickScale);
  }

  /**
   * Inicia la animación del sprite indicado con los parametros dados.
   */
  public final void start(Entity sprite, SpriteDef def, int sequenceId, int mode,
      int unused, int tickScale) {
    sprite.type = 2;

    sprite.animation = def.animation;
    sprite.position = def.sequences[def.indexOf(sequenceId)];
    sprite.mode = (byte)mode;
    sprite.tickScale = (byte)tickScale;
    sprite.step = 0;

    // Frame 0's data is in place before the first update.
    applyFrame(sprite);
  }
}
