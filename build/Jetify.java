// Build step: rewrites the pre-AndroidX (android.support) class names in the unpacked SmartRefreshLayout 2.0.5 classes to AndroidX, as Jetifier does.
// Usage (JDK only): java build/Jetify.java target/classes/com/scwang
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Jetify {

    /**
     * Matches a whole internal name, inner-class $ parts included, and stops at a descriptor's ';'
     * or '<', so "Landroid/support/v4/view/ViewPager;" yields only the name between L and ;.
     */
    private static final Pattern SUPPORT_NAME = Pattern.compile("android/support/[A-Za-z0-9_/$]+");

    /**
     * Exact names are tried before the prefix rules, so android/support/v4/view/ViewPager goes to
     * androidx/viewpager rather than androidx/core/view.
     */
    static String map(String name) {
        // 27 is the prefix length, so android/support/annotation/NonNull becomes
        // androidx/annotation/NonNull.
        if (name.startsWith("android/support/annotation/")) return "androidx/annotation/" + name.substring(27);
        switch (name) {
            case "android/support/v4/content/ContextCompat": return "androidx/core/content/ContextCompat";
            case "android/support/v4/view/ViewPager": return "androidx/viewpager/widget/ViewPager";
            case "android/support/v4/widget/NestedScrollView": return "androidx/core/widget/NestedScrollView";
            case "android/support/v4/view/animation/FastOutSlowInInterpolator": return "androidx/interpolator/view/animation/FastOutSlowInInterpolator";
            case "android/support/v7/widget/RecyclerView": return "androidx/recyclerview/widget/RecyclerView";
            case "android/support/design/widget/CoordinatorLayout": return "androidx/coordinatorlayout/widget/CoordinatorLayout";
        }
        // substring(30) drops android/support/design/widget/, so AppBarLayout$Behavior keeps its
        // inner-class suffix under the material appbar package.
        if (name.startsWith("android/support/design/widget/AppBarLayout")) return "com/google/android/material/appbar/" + name.substring(30);
        // 24 is the prefix length, so android/support/v4/view/ViewCompat becomes
        // androidx/core/view/ViewCompat.
        if (name.startsWith("android/support/v4/view/")) return "androidx/core/view/" + name.substring(24);
        // An unmapped name ends the whole run with this exception.
        throw new IllegalArgumentException("no AndroidX name for " + name);
    }

    /** Copies the class file, rewriting the names inside its constant pool's UTF-8 entries. */
    static byte[] jetify(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
        // Extra room for names that grow; the buffer grows further on its own if needed.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(bytes.length + 256);
        DataOutputStream out = new DataOutputStream(buffer);
        // Magic number and then the minor and major version, copied unchanged.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // Pool entries are numbered 1 to count - 1, hence the loop starting at 1; the count is
        // kept, so indices used later in the file stay valid.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            int size;
            switch (tag) {
                case 1:
                    byte[] utf = new byte[in.readUnsignedShort()];
                    in.readFully(utf);
                    // Class names are ASCII, so Latin-1 keeps every other byte as it is.
                    Matcher matcher = SUPPORT_NAME.matcher(new String(utf, StandardCharsets.ISO_8859_1));
                    StringBuffer text = new StringBuffer();
                    while (matcher.find()) {
                        // quoteReplacement keeps the $ of inner-class names from being read as a
                        // group reference.
                        matcher.appendReplacement(text, Matcher.quoteReplacement(map(matcher.group())));
                    }
                    matcher.appendTail(text);
                    utf = text.toString().getBytes(StandardCharsets.ISO_8859_1);
                    // The length is written anew because mapping changes it, e.g.
                    // android/support/annotation/NonNull (34 bytes) becomes
                    // androidx/annotation/NonNull (27).
                    out.writeShort(utf.length);
                    out.write(utf);
                    // Skips the fixed-size copy below, since this entry is already written.
                    continue;
                // Long and Double entries take 8 bytes and two pool slots, so i is advanced once
                // more.
                case 5: case 6: size = 8; i++; break;
                // Entries holding two 2-byte indices or one 4-byte value.
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: size = 4; break;
                // A method handle: a 1-byte kind and a 2-byte index.
                case 15: size = 3; break;
                // Entries holding one 2-byte index.
                case 7: case 8: case 16: case 19: case 20: size = 2; break;
                // An unknown tag would make the sizes of all later entries unknown, so the class
                // is not rewritten.
                default: throw new IOException("unknown constant tag " + tag);
            }
            byte[] value = new byte[size];
            in.readFully(value);
            out.write(value);
        }
        // Fields, methods and attributes refer to the pool by index only, so they are copied
        // unchanged.
        out.write(in.readAllBytes());
        return buffer.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        List<Path> classes;
        // Paths are collected first so the walk is closed before any file is rewritten; a missing
        // argument throws before anything is read.
        try (Stream<Path> files = Files.walk(Paths.get(args[0]))) {
            classes = files.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path path : classes) {
            // Files are overwritten in place; a second run changes nothing, since no mapped name
            // contains android/support/.
            Files.write(path, jetify(Files.readAllBytes(path)));
        }
    }
}
