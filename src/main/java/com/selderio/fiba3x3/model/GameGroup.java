/*
 * A named group of games with a sort order, Serializable like Game.
 */
package com.selderio.fiba3x3.model;

import java.io.Serializable;
import java.util.List;

public class GameGroup implements Serializable {
  public String name;
  public List<Game> games;
  public Integer sortOrder;
}
