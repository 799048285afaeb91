package com.example.tagless;

import com.example.demo.model.Result;
import io.gitee.qinjie1314.swaggertoyapi.util.SwaggerToYapi;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * An @Api without tags, whose one interface returns a list of strings.
 */
@Api
@SwaggerToYapi
@RestController
public class TaglessController {

    @ApiOperation("名字列表")
    @GetMapping("/names")
    public Result<List<String>> names() {
        return null;
    }
}
