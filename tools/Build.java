/*
 * Turns a folder of Android AARs into plain classes and generated R sources. main first sends the
 * com.yanzhenjie AARs through Jetifier into workDir and uses those outputs in their place. It then
 * unpacks each AAR, copies the classes from its jars, minus R classes, into classesDir, and
 * collects its res folder and package name into a single aapt call. aapt writes R sources to rDir
 * and the resource package to resourcesApk, and a nonzero aapt exit code ends the JVM with that
 * same code.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources: jetifies the old support-library AARs, unpacks every
 * AAR's classes into target/classes and makes R with Debian's aapt.
 * Args: aarDir workDir classesDir rDir resourcesApk manifest resDir frameworkApk
 */
public class Build {

    public static void main(String[] args) throws Exception {
        Path aarDir = Paths.get(args[0]), work = Paths.get(args[1]), classes = Paths.get(args[2]);
        Files.createDirectories(work);
        Files.createDirectories(classes);
        List<Path> aars = new ArrayList<>();
        Set<FileMapping> toJetify = new HashSet<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(aarDir, "*.aar")) {
            for (Path aar : ds) {
                if (aar.getFileName().toString().startsWith("com.yanzhenjie")) {
                    Path out = work.resolve("jetified-" + aar.getFileName());
                    toJetify.add(new FileMapping(aar.toFile(), out.toFile()));
                    aars.add(out);
                } else {
                    aars.add(aar);
                }
            }
        }
        // Only the AARs mapped in toJetify are transformed; the other AARs were already added to
        // the list unchanged.
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true,
                false, false, null).transform2(toJetify, true, false);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", args[5], "-I", args[7], "-J", args[3], "-F", args[4], "-S", args[6]));
        List<String> packages = new ArrayList<>();
        // Sorting makes the unpack order repeatable. When two jars hold the same entry, the one
        // from the later path wins because unzip copies with REPLACE_EXISTING.
        Collections.sort(aars);
        for (Path aar : aars) {
            Path dir = work.resolve(aar.getFileName().toString().replace(".aar", ""));
            unzip(aar, dir, null);
            Path jar = dir.resolve("classes.jar");
            if (Files.exists(jar)) unzip(jar, classes, Build::isClass);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                    for (Path lib : ds) unzip(lib, classes, Build::isClass);
                }
            }
            Path res = dir.resolve("res");
            Path rtxt = dir.resolve("R.txt");
            boolean hasRes = Files.isDirectory(res);
            if (hasRes) {
                cmd.add("-S");
                cmd.add(res.toString());
            }
            // A library gets an R only if it has a res folder or a non-empty R.txt. Its manifest
            // package goes into --extra-packages, so aapt also writes an R class in that package,
            // taking the place of the R classes that isClass drops.
            if (hasRes || (Files.exists(rtxt) && Files.size(rtxt) > 0)) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), "UTF-8"));
                if (m.find()) packages.add(m.group(1));
            }
        }
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        Files.createDirectories(Paths.get(args[3]));
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        // Without this exit, the build step would finish with status 0 even when aapt failed.
        if (rc != 0) System.exit(rc);
    }

    /**
     * Keeps every jar entry except META-INF files and R classes. For example, a/b/R$string.class
     * gives false, while a/b/Rx.class gives true.
     */
    private static boolean isClass(String name) {
        if (name.startsWith("META-INF")) return false;
        String base = name.substring(name.lastIndexOf('/') + 1);
        return !(base.equals("R.class") || base.startsWith("R$"));
    }

    private static void unzip(Path zip, Path to, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || (keep != null && !keep.test(e.getName()))) continue;
                Path out = to.resolve(e.getName()).normalize();
                // Skips any entry whose normalized path falls outside the target folder, such as
                // ../x.
                if (!out.startsWith(to)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
