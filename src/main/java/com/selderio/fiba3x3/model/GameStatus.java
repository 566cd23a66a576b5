/*
 * Lists game states and tells which ones have results and which ones carry a status label.
 */
package com.selderio.fiba3x3.model;

import com.selderio.fiba3x3.R;

public enum GameStatus {
  Upcoming,
  PendingResults,
  Official,
  Unofficial,
  Unknown;

  public boolean isFinishedWithResults() {
    return this == Official || this == Unofficial;
  }

  /**
   * Returns -1 for Upcoming, Official and Unofficial, which have no label here, so callers must
   * check the result before using it as a resource id.
   */
  public int getStatusTextRes() {
    switch (this) {
      case PendingResults:
        return R.string.games_status_PendingResults;
      case Unknown:
        return R.string.games_status_Unknown;
      default:
        return -1;
    }
  }
}
