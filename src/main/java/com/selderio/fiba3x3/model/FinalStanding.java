/*
 * A named list of standings, the element type of a category's finalStandings.
 */
package com.selderio.fiba3x3.model;

import java.util.List;

public class FinalStanding {
  public String name;
  public List<Standing> standings;
}
