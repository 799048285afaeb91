/*
 * Wrapper whose data takes the handler's type argument; operator nests a fixed UserDto.
 */
package com.example.demo.model;

import io.swagger.annotations.ApiModelProperty;

public class Result<T> {
    @ApiModelProperty(value = "状态码", example = "0", required = true)
    private Integer code;
    @ApiModelProperty("提示信息")
    private String msg;
    @ApiModelProperty("操作人")
    private UserDto operator;
    @ApiModelProperty("数据")
    private T data;
}
