/*
 * Marked for export yet also @ApiIgnore, so scanning must skip it; ScanClassUtilTest expects only
 * 用户管理 from this package.
 */
package com.example.demo.controller;

import io.gitee.qinjie1314.swaggertoyapi.util.SwaggerToYapi;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import springfox.documentation.annotations.ApiIgnore;

@Api(tags = "内部接口")
@SwaggerToYapi
@ApiIgnore
@RestController
public class IgnoredController {

    @ApiOperation("健康检查")
    @GetMapping("/health")
    public String health() {
        return "ok";
    }
}
