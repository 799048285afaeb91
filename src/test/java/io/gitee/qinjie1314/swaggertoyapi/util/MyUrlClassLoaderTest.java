/*
 * Checks MyUrlClassLoader's lookup order. A class compiled into a temporary directory loads from
 * there, and a class on the test classpath is still found. An unknown name gives null instead of
 * ClassNotFoundException.
 */
package io.gitee.qinjie1314.swaggertoyapi.util;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.tools.ToolProvider;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

class MyUrlClassLoaderTest {

    @Test
    void loadsFromTheClassesDirectoryThenTheClasspathElseNull(@TempDir Path dir) throws Exception {
        Path source = Files.write(dir.resolve("OnlyInDir.java"), "public class OnlyInDir {}".getBytes(StandardCharsets.UTF_8));
        // Needs the JDK's compiler, since getSystemJavaCompiler gives null on a runtime without
        // one; 0 means the compile succeeded.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), source.toString()));
        // The directory is given with a trailing separator, as YapiMainTest also passes it.
        MyUrlClassLoader loader = new MyUrlClassLoader(dir + File.separator);

        assertEquals("OnlyInDir", loader.loadClass("OnlyInDir").getName());
        assertNotNull(loader.loadClass("com.example.demo.model.UserDto"));
        assertNull(loader.loadClass("com.example.demo.model.Missing"));
    }
}
