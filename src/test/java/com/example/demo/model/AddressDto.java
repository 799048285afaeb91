/*
 * Nested model that UserDto.addresses lists; city shows as an empty string in sample JSON.
 */
package com.example.demo.model;

import io.swagger.annotations.ApiModelProperty;

public class AddressDto {
    @ApiModelProperty("城市")
    private String city;
}
