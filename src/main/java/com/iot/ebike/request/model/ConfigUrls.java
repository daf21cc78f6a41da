package com.iot.ebike.request.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ConfigUrls {
    String agreement;
    String help;
    String contact;
    String about;
    String share;
}
