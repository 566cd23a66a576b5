package com.selderio.fiba3x3.model;

/**
 * Types of news feed items
 */
public enum FeedType {
  Twitter
}
