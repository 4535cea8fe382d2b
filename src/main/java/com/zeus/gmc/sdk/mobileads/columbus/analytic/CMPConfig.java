package com.zeus.gmc.sdk.mobileads.columbus.analytic;

/**
 * The configuration of ColumbusCMP SDK
 */
public class CMPConfig {

  /**
   * Immutable once built. theme is null if setTheme was never called.
   */
  private final String name;
  private final Mode theme;

  /**
   * The configured name.
   * @return configured name
   */
  public String getName() {
    return name;
  }

  /**
   * The theme of presentation UI.
   * @return theme of presentation UI
   */
  public Mode getTheme() {
    return theme;
  }

  private CMPConfig(Builder builder) {
    name = builder.name;
    theme = builder.theme;
  }

  /**
   * The builder of Configuration.
   */
  public static class Builder {
    private final String name;
    private Mode theme;

    /**
     * Build by name.
     * @param name The configured name.
     */
    public Builder(String name) {
      // name is stored as given, with no null or empty check.
      this.name = name;
    }

    /**
     * Set UI theme.
     * @param theme theme of UI
     * @return builder
     */
    public Builder setTheme(Mode theme) {
      this.theme = theme;
      return this;
    }

    /**
     * Build Configuration.
     * @return Configuration
     */
    public CMPConfig build() {
      return new CMPConfig(this);
    }
  }

  /**
   * The theme of presentation UI.
   */
  public enum Mode {
    /**
     * Light Mode.
     */
    LIGHT,
    /**
     * Dark Mode.
     */
    DARK,
    /**
     * Auto Mode.
     */
    AUTO
  }
}
