/*
 * One page of teams with page and sub-page numbers, the next category id and whether teams are
 * hidden.
 */
package com.selderio.fiba3x3.model;

import java.util.List;

public class TeamList {
    public List<Team> teams;
    public Integer currentPageNum;
    public Integer nextPageNum;
    public Integer currentSubPageNum;
    public Integer nextSubPageNum;
    public String nextCategoryId;
    public boolean isTeamsHidden;
}
