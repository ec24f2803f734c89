/*
 * Build tool, run with `java AarTool.java` by the poms.
 *   unpack <aar dir> <out dir>: unzips each AAR into <out>/<name>/ and writes a copy of its res/ that
 *     Debian's aapt 10 reads into <out>/<name>/res-aapt/; <out>/res-dirs.txt lists those folders,
 *     <out>/packages.txt the manifest package of each AAR whose classes read an R class (R.txt).
 *   aapt <aar out dir> <manifest> <res> <assets> <gen dir> <ap_ file>: runs aapt over the app's and the
 *     AARs' resources and makes R for the app, for the payment kit, for each AAR package that reads one,
 *     and the resource package that Robolectric loads.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Two build steps share one output folder: unpack must run first, because aapt reads the
 * packages.txt and res-dirs.txt that unpack writes there.
 */
public class AarTool {
    /**
     * The same framework package is dumped for its attr names in unpack and passed to aapt with
     * -I, so the attrs kept by rewriting are exactly those the link step can resolve.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Resource folders whose name ends in a -vN qualifier above this are not copied: values-v31 is
     * dropped, values-v29 is kept.
     */
    static final int MAX_API = 29;

    public static void main(String[] args) throws Exception {
        // A missing first argument fails with an index error; an unknown command fails with
        // IllegalArgumentException carrying that word.
        if (args[0].equals("unpack")) unpack(Paths.get(args[1]), Paths.get(args[2]));
        else if (args[0].equals("aapt")) aapt(args);
        else throw new IllegalArgumentException(args[0]);
    }

    // ---------------------------------------------------------------- unpack

    static void unpack(Path aarDir, Path out) throws Exception {
        // Read once, before any AAR, so aapt dump runs a single time and every AAR is filtered
        // against the same set.
        Set<String> frameworkAttrs = frameworkAttrs();
        List<String> packages = new ArrayList<>(), resDirs = new ArrayList<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(aarDir)) {
            // Sorting keeps packages.txt and res-dirs.txt in a stable order between runs; the
            // res-dirs order becomes the order of the later -S flags.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            // Only a trailing ".aar" is removed, so "foo.aar" unpacks into <out>/foo.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            // Absolute and normalized, so the startsWith check in unzip compares like paths and
            // res-dirs.txt holds paths usable from any working folder.
            Path dir = out.resolve(name).toAbsolutePath().normalize();
            unzip(aar, dir);
            // An AAR without classes.jar gets a jar holding only a manifest, so every unpacked
            // folder has a classes.jar.
            if (!Files.exists(dir.resolve("classes.jar"))) writeEmptyJar(dir.resolve("classes.jar"));
            Path res = dir.resolve("res"), rTxt = dir.resolve("R.txt");
            // A res tree with no regular files, only empty folders, adds nothing to res-dirs.txt.
            if (Files.isDirectory(res) && countFiles(res) > 0) {
                Path fixed = dir.resolve("res-aapt");
                rewriteRes(res, fixed, frameworkAttrs);
                resDirs.add(fixed.toString());
            }
            // With R.txt missing or empty the AAR adds no package, though its res may already be
            // listed above.
            if (!Files.exists(rTxt) || Files.size(rTxt) == 0) continue;
            String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
            // The package is taken by regex as the first package="..." in the manifest text, not
            // by parsing XML; a manifest without one stops the whole run.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (!m.find()) throw new IllegalStateException("no package in " + aar);
            packages.add(m.group(1));
        }
        // Colon-joined, the form aapt's --extra-packages takes.
        Files.writeString(out.resolve("packages.txt"), String.join(":", packages));
        // One absolute folder per line, read back line by line in aapt.
        Files.write(out.resolve("res-dirs.txt"), resDirs);
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Each entry is resolved and normalized, so a name such as "../x" ends outside dir
                // and is refused before anything is written.
                Path p = dir.resolve(e.getName()).normalize();
                if (!p.startsWith(dir)) throw new IOException("bad entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                // Parents are created for file entries too, since a zip need not hold entries for
                // its folders.
                Files.createDirectories(p.getParent());
                // Existing files are overwritten, so unpacking again into the same folder works.
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void writeEmptyJar(Path jar) throws IOException {
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(jar))) {
            z.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            z.write("Manifest-Version: 1.0\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Counts regular files in the whole tree; folders are not counted.
     */
    static long countFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.filter(Files::isRegularFile).count(); }
    }

    /** The attrs that the framework aapt links against knows, read with `aapt dump resources`. */
    static Set<String> frameworkAttrs() throws Exception {
        // Merging stderr into the read stream means one reader drains all output, so aapt cannot
        // block on a full error pipe; lines the pattern misses are ignored.
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        // Captures the name after android:attr/ on each "spec resource 0x<hex>" line of the dump.
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/(\\w+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) attrs.add(m.group(1));
            }
        }
        // Waits only after all output is read; a nonzero exit or an empty set both fail the run.
        if (p.waitFor() != 0 || attrs.isEmpty()) throw new IllegalStateException("aapt dump of " + FRAMEWORK + " failed");
        return attrs;
    }

    /**
     * Matches only a version qualifier at the end of the folder name: "values-v21" gives 21, while
     * "drawable-v21-land" does not match and is kept.
     */
    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)$");

    /**
     * The first pass collects macros and percent dimens from every values folder, so the second
     * pass can replace references to them in any file, whatever folder defines them.
     */
    static void rewriteRes(Path res, Path fixed, Set<String> frameworkAttrs) throws IOException {
        Map<String, String> macros = new HashMap<>();
        Set<String> fractions = new HashSet<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        Pattern percent = Pattern.compile("<dimen name=\"([^\"]+)\">[^<]*%</dimen>");
        for (Path f : files) {
            // Only files directly inside a folder whose name starts with "values" are scanned.
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            String xml = Files.readString(f);
            Matcher m = macro.matcher(xml);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            m = percent.matcher(xml);
            while (m.find()) fractions.add(m.group(1));
        }
        for (Path f : files) {
            String folder = f.getParent().getFileName().toString();
            Matcher v = VERSION_QUALIFIER.matcher(folder);
            if (v.find() && Integer.parseInt(v.group(1)) > MAX_API) continue;
            Path target = fixed.resolve(res.relativize(f));
            Files.createDirectories(target.getParent());
            // Non-XML files such as images are copied byte for byte.
            if (!f.toString().endsWith(".xml")) {
                Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
                continue;
            }
            String xml = Files.readString(f);
            xml = rewriteXml(xml, folder, macros, fractions, frameworkAttrs);
            Files.writeString(target, xml);
        }
    }

    static String rewriteXml(String xml, String folder, Map<String, String> macros, Set<String> fractions,
                            Set<String> frameworkAttrs) {
        // @macro/name references take the macro's value; the macros themselves go
        for (int i = 0; i < 5 && xml.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            m.appendTail(sb);
            xml = sb.toString();
        }
        // Definitions are removed, with their leading whitespace, only after all references are
        // replaced.
        xml = xml.replaceAll("\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
        // a percent dimen is a fraction, and so are the references to it
        for (String name : fractions) xml = xml.replaceAll("@dimen/" + Pattern.quote(name) + "(?![\\w.])", "@fraction/" + name);
        if (folder.startsWith("values")) {
            // Both the self-closing and the empty-body form of <id name="x"> become <item
            // type="id" name="x"/>.
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // redeclared framework attrs carry no format
            xml = xml.replaceAll("(<attr name=\"android:[\\w]+\")\\s+format=\"[^\"]*\"", "$1");
            // Also drops the format when it comes before the name, as in <attr format="color"
            // name="android:x">.
            xml = xml.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[\\w]+\")", "<attr $1");
            // <dimen name="half">50%</dimen> becomes <item name="half" type="fraction">50%</item>,
            // matching the renamed references above.
            xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"fraction\">$2</item>");
            // framework attrs newer than the framework aapt links against
            xml = dropUnknown(xml, Pattern.compile("\\s*<attr name=\"android:(\\w+)\"\\s*/>"), frameworkAttrs);
            xml = dropUnknown(xml, Pattern.compile("\\s*<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>"), frameworkAttrs);
        } else {
            // In any other folder every android:name="..." XML attribute with an unknown name is
            // removed.
            xml = dropUnknown(xml, Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\""), frameworkAttrs);
            // Only quoted values that begin with @id/ become @+id/, so an id referenced in a
            // layout is created there.
            if (folder.startsWith("layout")) xml = xml.replaceAll("\"@id/", "\"@+id/");
        }
        return xml;
    }

    /**
     * Group 1 of the pattern must be the attr name; known matches are put back unchanged, unknown
     * ones become empty.
     */
    static String dropUnknown(String xml, Pattern p, Set<String> known) {
        Matcher m = p.matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, known.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        m.appendTail(sb);
        return sb.toString();
    }

    // ---------------------------------------------------------------- aapt

    static void aapt(String[] a) throws Exception {
        Path aarOut = Paths.get(a[1]);
        String manifest = a[2], res = a[3], assets = a[4];
        Path gen = Paths.get(a[5]);
        String apk = a[6];
        List<String> packages = new ArrayList<>(Arrays.asList(Files.readString(aarOut.resolve("packages.txt")).split(":")));
        // The kit's package goes first in the list, so an R is also made under it alongside the
        // AAR packages.
        packages.add(0, "tw.com.lanrifen.paymentgatewaykit");
        Files.createDirectories(gen);
        Files.createDirectories(Paths.get(apk).getParent());
        // -m puts R under package folders in gen; --auto-add-overlay lets later -S folders add
        // resources not in the app's res.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest, "-S", res));
        // aapt gives the first matching -S folder precedence, so the app's res wins over the
        // AARs', and AARs win in sorted name order.
        for (String dir : Files.readAllLines(aarOut.resolve("res-dirs.txt"))) { cmd.add("-S"); cmd.add(dir); }
        // Assets are passed only when that folder exists.
        if (Files.isDirectory(Paths.get(assets))) { cmd.add("-A"); cmd.add(assets); }
        cmd.addAll(List.of("-I", FRAMEWORK, "-J", gen.toString(), "--extra-packages", String.join(":", packages), "-F", apk));
        // inheritIO sends aapt's messages to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Runs only after aapt has written the R files it patches.
        addLStarIndex(gen.resolve("androidx/core/R.java"));
    }

    /** core's classes read R.styleable.ColorStateListItem_android_lStar, which aapt 10 can't declare. */
    static void addLStarIndex(Path r) throws IOException {
        if (!Files.exists(r)) return;
        String src = Files.readString(r);
        Matcher m = Pattern.compile("public static (final )?int ColorStateListItem_lStar\\s*=\\s*(\\d+);").matcher(src);
        if (!m.find() || src.contains("ColorStateListItem_android_lStar")) return;
        String field = "public static " + (m.group(1) == null ? "" : m.group(1)) + "int ColorStateListItem_android_lStar = " + m.group(2) + ";";
        Files.writeString(r, src.substring(0, m.end()) + "\n        " + field + src.substring(m.end()));
    }
}
