// Stand-in for AppLovin MAX's error (the SDK can't be had here).
package com.applovin.mediation;

public class MaxError {
  private final int code;

  public MaxError(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
