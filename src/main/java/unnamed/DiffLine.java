package unnamed;

/**
 * One row of the diff table: its kind, its line numbers in the left and right file (0 where it
 * has none), its text, and the character ranges changed within it (start, end pairs).
 */
public final class DiffLine {

    public final DiffLineType type;
    final int oldNumber;
    final int newNumber;
    final String text;
    final int[] changes;

    DiffLine(DiffLineType type, int oldNumber, int newNumber, String text, int[] changes) {
        this.type = type;
        this.oldNumber = oldNumber;
        this.newNumber = newNumber;
        this.text = text;
        this.changes = changes;
    }

    private static void escape(StringBuilder sb, String s) {
        sb.append(s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
    }

    /**
     * The row as one table row of four cells: old and new line number, the +/- marker and the
     * code, with the changed ranges in "x" spans.
     */
    public String toHtml() {
        String kind = type == DiffLineType.ADD ? "addition" : type == DiffLineType.DEL ? "deletion" : null;
        String num = kind == null ? "blob-num" : "blob-num blob-num-" + kind;
        String code = kind == null ? "blob-code blob-code-inner" : "blob-code blob-code-inner blob-code-" + kind;
        StringBuilder sb = new StringBuilder(text.length() + 300);
        sb.append("<tr><td class=\"").append(num).append("\" data-line-number=\"")
                .append(oldNumber > 0 ? String.valueOf(oldNumber) : "").append("\"></td>");
        sb.append("<td class=\"").append(num).append("\" data-line-number=\"")
                .append(newNumber > 0 ? String.valueOf(newNumber) : "").append("\"></td>");
        sb.append("<td class=\"").append(code).append(" e\">")
                .append(type == DiffLineType.ADD ? "+" : type == DiffLineType.DEL ? "-" : " ").append("</td>");
        sb.append("<td class=\"").append(code).append("\">");
        int pos = 0;
        if (changes != null) {
            for (int i = 0; i < changes.length; i += 2) {
                escape(sb, text.substring(pos, changes[i]));
                sb.append("<span class=\"x\">");
                escape(sb, text.substring(changes[i], changes[i + 1]));
                sb.append("</span>");
                pos = changes[i + 1];
            }
        }
        escape(sb, text.substring(pos));
        sb.append("</td></tr>\n");
        return sb.toString();
    }
}
