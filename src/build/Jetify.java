// Build tool, run by pom.xml with `java -cp <jetifier-processor> Jetify.java <aar>...`: rewrites the old
// support-library references inside the named AARs to their AndroidX names (as Android's Jetifier does in a
// Gradle build), in place. Only parse-android, recyclerviewpager and android-maps-utils need it.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        for (String path : args) {
            File in = new File(path);
            File out = new File(in.getParentFile(), "jetified-" + in.getName());
            processor.transform2(Collections.singleton(new FileMapping(in, out)), true, false);
            Files.move(out.toPath(), in.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
