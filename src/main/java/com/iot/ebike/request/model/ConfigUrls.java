/*
 * Lombok's @Getter generates one getter for each of the five string fields; there are no setters.
 */
package com.iot.ebike.request.model;

import lombok.Getter;

@Getter
public class ConfigUrls {
    String agreement;
    String help;
    String contact;
    String about;
    String share;
}
