/*
 * Holds an amount and a currency string; a missing amount key leaves the double at zero.
 */
package com.jaltetix.app.model;

public final class Credit {
  private double amount;
  private String currency;

  public final double getAmount() {
    return amount;
  }

  public final String getCurrency() {
    return currency;
  }

  public final void setAmount(double amount) {
    this.amount = amount;
  }

  public final void setCurrency(String currency) {
    this.currency = currency;
  }
}
