package com.britetia.xpandservice.directmode;

/**
 * Shared direct mode definitions.
 */
public class DirectModeBase {

  // The connection state of direct mode
  public enum State {
    /**
     * DIS_CONNECTED is declared first, so its ordinal is 0 and CONNECTED's is 1.
     */
    DIS_CONNECTED, /* No connection established */
    CONNECTED      /* Connection state */
  }

}
