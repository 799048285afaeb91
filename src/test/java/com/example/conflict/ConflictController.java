package com.example.conflict;

import io.gitee.qinjie1314.swaggertoyapi.util.SwaggerToYapi;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * A new category whose only interface repeats GET /user/list of the sample controller.
 */
@Api(tags = "重复接口")
@SwaggerToYapi
@RestController
public class ConflictController {

    @ApiOperation("用户列表副本")
    @GetMapping("/user/list")
    public String list() {
        return "";
    }
}
