/*
 * Names error kinds, each carrying the string resource id of the message for it.
 */
package com.selderio.fiba3x3.model;

import com.selderio.fiba3x3.R;

/**
 * Enum for error types.
 */
public enum ErrorCode {
  Unknown(R.string.error_unknown),
  PleaseTryAgain(R.string.error_please_try_again);

  public int resId;

  ErrorCode(int resId) {
    this.resId = resId;
  }
}
