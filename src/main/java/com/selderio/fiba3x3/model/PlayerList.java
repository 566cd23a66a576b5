package com.selderio.fiba3x3.model;

import java.util.List;

/**
 * Response with a list of players
 */
public class PlayerList {
    /**
     * One page of players; rankingDatetime stays an unparsed string.
     */
    public List<Player> players;
    public Integer currentPageNum;
    public Integer nextPageNum;

    /**
     * Date of the ranking
     */
    public String rankingDatetime;
}
