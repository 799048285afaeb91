/*
 * Scans compiled controller classes in a classes directory into interface groups, sorts them and
 * sends them to a YApi server through YapiUtil. Each constructor hands the server address, project
 * id, login and optional cookie to YapiUtil.init, so construction comes before
 * swaggerToYapiWindow. main reads these settings from seven arguments or falls back to built-in
 * ones, then prints the elapsed milliseconds.
 */
package io.gitee.qinjie1314.swaggertoyapi;

import io.gitee.qinjie1314.swaggertoyapi.util.ScanClassUtil;
import io.gitee.qinjie1314.swaggertoyapi.util.YapiUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YapiMain {

    private ScanClassUtil scanClassUtil;

    public YapiMain(String httpAndPort, Integer projectId, String username, String password) {
        YapiUtil.init(httpAndPort, projectId, username, password);
    }

    public YapiMain(String httpAndPort, Integer projectId, String username, String password, String cookie) {
        YapiUtil.init(httpAndPort, projectId, username, password, cookie);
    }

    /**
     * windowRootPath target/classes/
     * controllerPackagePath com.example.demo.controller
     */
    public void swaggerToYapiWindow(String windowRootPath, String controllerPackagePath) throws Exception {
        // A new scanner is built on each call, replacing any from an earlier call.
        scanClassUtil = new ScanClassUtil(windowRootPath);
        List<YapiCollectionOfInterface> yapiCollectionOfInterface = scanClassUtil.getYapiCollectionOfInterface(controllerPackagePath);
        // The size check only skips sorting; an empty list is still passed to insertOrUpdateYapi.
        if (yapiCollectionOfInterface.size() != 0) {
            for (YapiCollectionOfInterface collectionOfInterface : yapiCollectionOfInterface) {
                // Interfaces are ordered by title within each group, then groups by name;
                // Comparator.comparing calls compareTo on these keys, so a null title or name
                // throws NullPointerException.
                Collections.sort(collectionOfInterface.getList(), Comparator.comparing(YapiInterface::getTitle));
            }
            Collections.sort(yapiCollectionOfInterface, Comparator.comparing(YapiCollectionOfInterface::getName));
        }
        YapiUtil.insertOrUpdateYapi(yapiCollectionOfInterface);
    }

    public static void main(String[] args) throws Exception {
        long start = System.currentTimeMillis();

        // Arguments: YApi URL, project id, username, password, cookie, classes directory, controller package.
        if (args.length >= 7) {
            // Integer.valueOf throws NumberFormatException when the project id argument is not a
            // number.
            new YapiMain(args[0], Integer.valueOf(args[1]), args[2], args[3], args[4]).swaggerToYapiWindow(args[5], args[6]);
        } else {
            YapiMain yapiMain = new YapiMain("http://203.0.113.10:3001", 41, "demo-user","YOUR_PASSWORD", "_yapi_token=YOUR_YAPI_TOKEN; _yapi_uid=YOUR_YAPI_UID");

            yapiMain.swaggerToYapiWindow("D:\\dev\\idea\\demo\\target\\classes\\", "com.example.demo.controller");
        }

        System.out.println("success,耗时：" + (System.currentTimeMillis() - start));
    }
}
