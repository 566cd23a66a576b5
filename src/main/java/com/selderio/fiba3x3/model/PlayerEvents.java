package com.selderio.fiba3x3.model;

import java.util.List;

/**
 * Response with player's events
 */
public class PlayerEvents {
    /**
     * A plain list field, null until assigned.
     */
    public List<PlayerEvent> events;
}
