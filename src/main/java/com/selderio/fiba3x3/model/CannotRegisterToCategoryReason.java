package com.selderio.fiba3x3.model;

/**
 * Reason why a user cannot register to a category. Present in the category model.
 */
public enum CannotRegisterToCategoryReason {
  TooOld,
  TooYoung,
  AlreadyRegistered,
  WrongGender
}
