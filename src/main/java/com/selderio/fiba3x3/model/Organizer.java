/*
 * Holds an event organizer's name, images in four sizes, contact details, dates kept as strings
 * and the number of events organized.
 */
package com.selderio.fiba3x3.model;

public class Organizer {
    public String name;
    public String imageTinyUrl;
    public String imageSmallUrl;
    public String imageMediumUrl;
    public String imageLargeUrl;
    public String website;
    public String email;
    public String organizerSince;
    public String sanctionedByFibaSince;
    public Integer eventsOrganized;
}
