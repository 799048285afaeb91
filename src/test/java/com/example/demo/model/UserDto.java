/*
 * Model behind the body and response schemas; only name is required, so schemas list just name
 * under required.
 */
package com.example.demo.model;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class UserDto {
    @ApiModelProperty(value = "用户id", example = "7")
    private Integer id;
    @ApiModelProperty(value = "用户名", required = true)
    private String name;
    @ApiModelProperty("余额")
    private Double balance;
    @ApiModelProperty("地址")
    private List<AddressDto> addresses;
}
