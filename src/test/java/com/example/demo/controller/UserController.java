/*
 * Sample controller exported as the category 用户管理, with one interface per HTTP method under /user.
 * The methods cover query parameters, a JSON body, a mapping path without a leading slash, and a
 * parameter described only by @ApiImplicitParam.
 */
package com.example.demo.controller;

import com.example.demo.model.Result;
import com.example.demo.model.UserDto;
import io.gitee.qinjie1314.swaggertoyapi.util.SwaggerToYapi;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

@Api(tags = "用户管理")
@SwaggerToYapi
@RestController
@RequestMapping("/user")
public class UserController {

    @ApiOperation("用户列表")
    @GetMapping("/list")
    public Result<List<UserDto>> list(@RequestParam String name, Integer page) {
        return null;
    }

    @ApiOperation("新增用户")
    @PostMapping("/add")
    public Result<UserDto> add(@RequestBody UserDto user) {
        return null;
    }

    /**
     * The path "update" is joined to "/user" as "/user/update".
     */
    @ApiOperation("修改用户")
    @PutMapping("update")
    public Result<UserDto> update(@RequestBody UserDto user) {
        return null;
    }

    /**
     * A void handler gives the text "null" as res_body and desc. id enters req_query as required
     * "1" with example 7.
     */
    @ApiOperation("删除用户")
    @ApiImplicitParam(name = "id", value = "用户id", required = true, example = "7")
    @DeleteMapping("/delete")
    public void delete(Integer id) {
    }
}
