/*
 * Plain holder for a logo string and a name, filled by Gson from the keys "logo" and "name".
 */
package com.jaltetix.app.model;

public final class EntryCondition {
  private String logo;
  private String name;

  public final String getLogo() {
    return logo;
  }

  public final String getName() {
    return name;
  }

  public final void setLogo(String logo) {
    this.logo = logo;
  }

  public final void setName(String name) {
    this.name = name;
  }
}
