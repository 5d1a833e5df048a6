package unnamed;

/**
 * Elemento con una etiqueta principal y otra secundaria.
 */
public interface Labeled {
  /**
   * Main label. getSubtitle returns the secondary one.
   */
  public String getTitle();

  public String getSubtitle();
}
