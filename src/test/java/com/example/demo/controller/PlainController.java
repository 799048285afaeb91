package com.example.demo.controller;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Documented for swagger but not marked with @SwaggerToYapi, so it is not exported.
 */
@Api(tags = "未同步")
@RestController
public class PlainController {

    @ApiOperation("版本")
    @GetMapping("/version")
    public String version() {
        return "1";
    }
}
