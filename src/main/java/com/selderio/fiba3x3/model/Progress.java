package com.selderio.fiba3x3.model;

/**
 * Represents the progress of an operation
 * Includes
 * - Total number of units of work
 * - Completed number of units of work
 */
public class Progress {
    /**
     * Units of work: total planned and value completed, e.g. 3 of 10.
     */
    public long total;
    public long value;
}
