/*
 * Turns the flat entry list of DiffEngine.computeDiff into numbered DiffLine rows. The constructor
 * walks the entries and buffers deleted and added texts. flush writes a buffered change once an
 * unchanged line, or a deletion after additions, ends it. Left and right line numbers are counted
 * separately: deleted rows advance only the left one, added rows only the right, unchanged rows
 * both.
 */
package unnamed;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;
import com.github.difflib.patch.Chunk;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BiPredicate;

/**
 * Numbers the engine's diff entries into table rows. A run of deleted lines followed by added
 * ones is paired line by line, and the characters that differ within a pair are marked; under the
 * ignore flags, case and white space changes are not marked.
 */
public final class DiffHtmlBuilder {

    /**
     * Every row in display order; the constructor fills all of them.
     */
    public final List<DiffLine> lines = new ArrayList<DiffLine>();
    /**
     * Set by the first non-empty flush, so false means the texts matched under the flags.
     */
    public boolean hasChanges;

    public DiffHtmlBuilder(LinkedList<DiffEntry> entries, final int flags) {
        // Compares single characters after normalize. Under IGNORE_CASE, 'A' equals 'a'; under
        // IGNORE_SPACE, any white space character normalizes to an empty string and so equals any
        // other.
        BiPredicate<Character, Character> equalizer = new BiPredicate<Character, Character>() {
            @Override
            public boolean test(Character a, Character b) {
                return DiffEngine.normalize(a.toString(), flags).equals(DiffEngine.normalize(b.toString(), flags));
            }
        };
        List<String> deleted = new ArrayList<String>();
        List<String> added = new ArrayList<String>();
        int oldNumber = 0;
        int newNumber = 0;
        for (DiffEntry entry : entries) {
            if (entry.operation == DiffLineType.DEL) {
                // A deletion right after additions starts a new change, so the previous change is
                // written first. For example, DEL a, ADD b, DEL c gives the pair a/b, then c on
                // its own.
                if (!added.isEmpty()) {
                    oldNumber = flush(deleted, added, oldNumber, newNumber, equalizer, flags);
                    // flush returns only the left number, so the caller advances the right number
                    // by the added count.
                    newNumber += added.size();
                    added.clear();
                }
                deleted.add(entry.text);
            } else if (entry.operation == DiffLineType.ADD) {
                added.add(entry.text);
            } else {
                oldNumber = flush(deleted, added, oldNumber, newNumber, equalizer, flags);
                newNumber += added.size();
                added.clear();
                lines.add(new DiffLine(DiffLineType.EQU, ++oldNumber, ++newNumber, entry.text, null));
            }
        }
        // Writes a change that runs to the end of the entries.
        flush(deleted, added, oldNumber, newNumber, equalizer, flags);
    }

    /**
     * Adds the rows of one change (the deleted lines, then the added ones) and returns the left
     * line number after it; deleted is emptied, added is left to the caller.
     */
    private int flush(List<String> deleted, List<String> added, int oldNumber, int newNumber,
                      BiPredicate<Character, Character> equalizer, int flags) {
        if (deleted.isEmpty() && added.isEmpty()) {
            return oldNumber;
        }
        hasChanges = true;
        // Only the first min(deleted, added) lines are paired. With 3 deleted and 1 added lines,
        // the first deleted line pairs with the added one, and the other two deleted rows get null
        // ranges.
        int pairs = Math.min(deleted.size(), added.size());
        int[][] oldChanges = new int[pairs][];
        int[][] newChanges = new int[pairs][];
        for (int i = 0; i < pairs; i++) {
            List<Character> a = chars(deleted.get(i));
            List<Character> b = chars(added.get(i));
            List<Integer> oldRanges = new ArrayList<Integer>();
            List<Integer> newRanges = new ArrayList<Integer>();
            for (AbstractDelta<Character> delta : DiffUtils.diff(a, b, equalizer).getDeltas()) {
                range(delta.getSource(), oldRanges);
                range(delta.getTarget(), newRanges);
            }
            oldChanges[i] = toArray(oldRanges);
            newChanges[i] = toArray(newRanges);
        }
        for (int i = 0; i < deleted.size(); i++) {
            // Deleted rows carry 0 as their right number, and added rows carry 0 as their left.
            lines.add(new DiffLine(DiffLineType.DEL, ++oldNumber, 0, deleted.get(i), i < pairs ? oldChanges[i] : null));
        }
        for (int i = 0; i < added.size(); i++) {
            lines.add(new DiffLine(DiffLineType.ADD, 0, ++newNumber, added.get(i), i < pairs ? newChanges[i] : null));
        }
        deleted.clear();
        return oldNumber;
    }

    private static List<Character> chars(String s) {
        List<Character> list = new ArrayList<Character>(s.length());
        for (int i = 0; i < s.length(); i++) {
            list.add(s.charAt(i));
        }
        return list;
    }

    /**
     * Records a chunk as its start and exclusive end offsets. An empty chunk adds nothing: for
     * "ab" against "axb" the source chunk is empty, and the target gets the pair 1, 2.
     */
    private static void range(Chunk<Character> chunk, List<Integer> ranges) {
        if (chunk.size() > 0) {
            ranges.add(chunk.getPosition());
            ranges.add(chunk.getPosition() + chunk.size());
        }
    }

    private static int[] toArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }
}
