/*
 * Holds one game between team A and team B with ids, names, scores, court, status and winner
 * flags; it is Serializable, so it can be put into a Bundle or Intent.
 */
package com.selderio.fiba3x3.model;

import java.io.Serializable;

public class Game implements Serializable {
  public String teamAId;
  public String teamBId;
  public String teamAName;
  public String teamBName;
  public String teamAHref;
  public String teamBHref;
  public String startTime;
  public Integer teamAScore;
  public Integer teamBScore;
  public String court;
  public GameStatus status;
  public String groupName;
  public boolean teamAWon;
  public boolean teamBWon;
  public Boolean isForfeit;
}
