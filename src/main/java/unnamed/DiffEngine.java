package unnamed;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiPredicate;

/**
 * The line diff of two texts. With IGNORE_CASE or IGNORE_SPACE in the flags, lines that differ
 * only in letter case or in white space count as equal.
 */
public final class DiffEngine {

    public static final int IGNORE_CASE = 1;
    public static final int IGNORE_SPACE = 2;

    private final List<String> leftLines;
    private final List<String> rightLines;
    private final int flags;

    public DiffEngine(List<String> leftLines, List<String> rightLines, int flags) {
        this.leftLines = leftLines;
        this.rightLines = rightLines;
        this.flags = flags;
    }

    /**
     * The text a line is compared by under the flags.
     */
    static String normalize(String line, int flags) {
        if ((flags & IGNORE_SPACE) != 0) {
            line = line.replaceAll("\\s+", "");
        }
        if ((flags & IGNORE_CASE) != 0) {
            line = line.toLowerCase(Locale.ROOT);
        }
        return line;
    }

    /**
     * Appends every line of both texts to out in file order: unchanged lines once, and at each
     * change the deleted lines before the added ones.
     */
    public void computeDiff(LinkedList<DiffEntry> out) {
        BiPredicate<String, String> equalizer = new BiPredicate<String, String>() {
            @Override
            public boolean test(String a, String b) {
                return a.equals(b) || normalize(a, flags).equals(normalize(b, flags));
            }
        };
        int left = 0;
        for (AbstractDelta<String> delta : DiffUtils.diff(leftLines, rightLines, equalizer).getDeltas()) {
            for (; left < delta.getSource().getPosition(); left++) {
                out.add(new DiffEntry(DiffLineType.EQU, leftLines.get(left)));
            }
            for (String line : delta.getSource().getLines()) {
                out.add(new DiffEntry(DiffLineType.DEL, line));
            }
            for (String line : delta.getTarget().getLines()) {
                out.add(new DiffEntry(DiffLineType.ADD, line));
            }
            left += delta.getSource().size();
        }
        for (; left < leftLines.size(); left++) {
            out.add(new DiffEntry(DiffLineType.EQU, leftLines.get(left)));
        }
    }
}
