/*
 * Drives one text comparison from confirmation to rendered result as a small state machine, where
 * step decides what run does. Step 2 shows a confirmation dialog with this object as its button
 * and cancel listener. Any button but the positive one sets step 3 and runs the same object on a
 * new thread. That thread computes the diff over lines and posts the task back to the UI thread,
 * as step 1 on success or as step 0 with the error text on failure. Step 1 builds an HTML table
 * from the lines and loads it into the comparator's WebView, and step 0 shows text in a message
 * dialog; both dismiss the loading dialog and touch views, so they run on the UI thread.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.WebView;

import bin.mt.mtza.R;
import bin.mt.mtza.TextComparator;

import java.util.LinkedList;

public final class DiffDialogTask implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, Runnable
{
    /**
     * The activity whose views, static settings and diff engine every step uses; cancelling
     * finishes it.
     */
    final TextComparator comparator;
    /**
     * Lines passed to the diff engine in step 3 and rendered in step 1. The first constructor
     * leaves this null, so such a task is only fit for step 0.
     */
    LinkedList<DiffEntry> lines;
    /**
     * Message shown by step 0; step 3 replaces it with the error's string form when the
     * computation fails.
     */
    String text;
    // 0 shows a message, 1 renders the diff, 2 asks for confirmation, 3 computes the diff in the background
    int step;

    /**
     * Builds a task that, when run, shows text in a message dialog.
     */
    public DiffDialogTask(TextComparator comparator, String text)
    {
        this.comparator = comparator;
        this.text = text;
        this.step = 0;
    }

    /**
     * Builds a task that starts at the given step with these lines; steps 1 and 2 build views, so
     * run it on the UI thread for them.
     */
    public DiffDialogTask(TextComparator comparator, LinkedList lines, int step)
    {
        this.comparator = comparator;
        this.lines = lines;
        this.step = step;
    }

    /**
     * Cancelling the step 2 confirmation closes the comparator instead of computing the diff.
     */
    public final void onCancel(DialogInterface dialog)
    {
        this.comparator.finish();
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // The positive button closes the comparator and every other button starts the worker. The
        // step is set before start(), so run on the new thread takes the step 3 branch.
        if (which == DialogInterface.BUTTON_POSITIVE)
            this.comparator.finish();
        else
        {
            this.step = 3;
            new Thread(this).start();
        }
    }

    public final void run()
    {
        switch (this.step)
        {
            case 0:
                // The loading dialog is dismissed before the message appears. The message dialog's
                // cancel listener is the comparator, not this task, and its positive button has no
                // listener, so that button only closes the dialog.
                TextComparator.getLoadingDialog(this.comparator).dismiss();
                new DialogBuilder2(this.comparator).setTitle(R.string.str00ae).setMessage(this.text).setPositiveButton(R.string.str0063, null).setOnCancelListener(this.comparator).show();
                return;
            case 1:
            {
                // Theme and comparison settings are read from static fields of ThemeManager and
                // TextComparator as they stand when this step runs.
                boolean dark = ThemeManager.darkMode;
                WebView diffWebView = TextComparator.getWebView(this.comparator);
                DiffHtmlBuilder htmlBuilder = new DiffHtmlBuilder(this.lines, TextComparator.compareFlags);
                String diffTitle = TextComparator.diffTitle;
                boolean collapseContext = TextComparator.collapseUnchanged;
                // Both style sheets define the .blob-num-hunk and .blob-code-hunk classes that the
                // hunk rows below use, and .blob-num::before prints each number cell's
                // data-line-number attribute, which is how hunk rows show "..." in both number
                // columns.
                String themeCss = dark ?
                    "html {    font-size: 14px;    -webkit-text-size-adjust: 100%;    text-size-adjust: 100%;    color: #ccc;    background-color: #333}body {    width: 100%;    padding: 0;    margin: 0;    font-family: Menlo,monospace}.diff-view {    margin-bottom: 15px}.diff-view .header {    border-bottom: 1px solid #555;    padding: 10px;    font-size: 12px;    background-color: #4a5055}.diff-view .file-code {    width: 100%;    border-spacing: 0;    border-collapse: separate;    background-color: #333}.diff-view .blob-num {    width: 1%;    padding: 0 3px;    font-size: 12px;    line-height: 18px;    color: rgba(255,255,255,0.4);    background-color: #3a3a3a;    text-align: right;    white-space: nowrap;    vertical-align: top}.diff-view .blob-num::before {    content: attr(data-line-number)}.diff-view .blob-num-hunk {    background-color: #3e4545}.diff-view .blob-num-addition {    background-color: #325332}.diff-view .blob-num-deletion {    background-color: #603030}.diff-view .blob-code {    padding-left: 3px;    padding-right: 10px;    font-size: 12px;    color: #ddde;    white-space: pre}.diff-view .e {    padding-right: 0px;}.diff-view .blob-code-hunk {    color: rgba(255,255,255,0.45);    background-color: #373e3e}.diff-view .blob-code-addition {    background-color: #334533}.diff-view .blob-code-addition .x {    background-color: #406a40}.diff-view .blob-code-deletion {    background-color: #503333}.diff-view .blob-code-deletion .x {    background-color: #783535}" :
                    "html {    font-size: 14px;    -webkit-text-size-adjust: 100%;    text-size-adjust: 100%;    background-color: #fefefe}body {    width: 100%;    padding: 0;    margin: 0;    font-family: Menlo,monospace}.diff-view {    margin-bottom: 15px}.diff-view .header {    border-bottom: 1px solid #d1d5da;    padding: 10px;    font-size: 12px;    color: #444d56}.diff-view .file-code {    width: 100%;    border-spacing: 0;    border-collapse: separate;    background-color: #fff}.diff-view .blob-num {    width: 1%;    padding: 0 3px;    font-size: 12px;    line-height: 18px;    color: rgba(27,31,35,0.3);    background-color: #f8f8f8;    text-align: right;    white-space: nowrap;    vertical-align: top}.diff-view .blob-num::before {    content: attr(data-line-number)}.diff-view .blob-num-hunk {    background-color: #efeafa}.diff-view .blob-num-addition {    background-color: #c7f9d2}.diff-view .blob-num-deletion {    background-color: #f9d6da}.diff-view .blob-code {    padding-left: 3px;    padding-right: 10px;    font-size: 12px;    color: #24292e;    white-space: pre}.diff-view .e {    padding-right: 0px;}.diff-view .blob-code-hunk {    color: rgba(24,28,32,0.4);    background-color: #f8f5ff}.diff-view .blob-code-addition {    background-color: #e6ffed}.diff-view .blob-code-addition .x {    background-color: #acf2bd}.diff-view .blob-code-deletion {    background-color: #ffeef0}.diff-view .blob-code-deletion .x {    background-color: #fdb8c0}";
                // The capacity is only a starting size. At 250 characters per line, 100 lines
                // reserve 25,000 plus the fixed parts, and the builder grows by itself if the rows
                // run longer.
                StringBuilder html = new StringBuilder(144 + themeCss.length() + 146 + 35 + 11 + 36 + (htmlBuilder.lines.size() * 250));
                html.append("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"initial-scale=1,minimum-scale=0.5,maximum-scale=1.2,width=device-width\"><style>").append(themeCss).append("</style></head><body><div class=\"diff-view\"><table class=\"file-code file-diff tab-size\" data-tab-size=\"8\" cellpadding=\"0\" cellspacing=\"0\"><tbody>");
                html.append('\n');
                if (diffTitle != null)
                {
                    // "&" is replaced first, so the "&" inside "&lt;" and "&gt;" is not escaped
                    // again. Spaces become &nbsp; so runs of spaces keep their width. Example: "a
                    // <b" becomes "a&nbsp;&lt;b".
                    String escaped = diffTitle.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace(" ", "&nbsp;");
                    html.append("<tr><td colspan=\"4\" class=\"header\">").append(escaped).append("</td></tr>");
                    html.append('\n');
                }
                // With no changes the table gets a header row saying so. It is still followed by
                // every line or, when collapsing, by a single hunk row that stands for the whole
                // text.
                if (!htmlBuilder.hasChanges)
                {
                    html.append("<tr><td colspan=\"4\" class=\"header\">").append("No differences").append("</td></tr>");
                    html.append('\n');
                }
                if (collapseContext)
                {
                    if (htmlBuilder.hasChanges)
                    {
                        // unchanged lines beyond 10 around a change are folded into one hunk row
                        LinkedList<DiffLine> pending = new LinkedList<DiffLine>();
                        // hunkAdded keeps a gap to one hunk row however many lines overflow;
                        // keepCount counts the trailing context lines still to be printed after a
                        // change.
                        boolean hunkAdded = false;
                        int keepCount = 0;
                        for (DiffLine line : htmlBuilder.lines)
                        {
                            if (line.type == DiffLineType.EQU)
                            {
                                // Example: a change, 25 equal lines, then another change. The
                                // first 10 equal lines print through keepCount and the next 10
                                // fill pending. The 11th overflows, so the hunk row is written
                                // once and the oldest line is dropped. At the second change the
                                // last 10 are flushed before it, so any gap of up to 20 lines
                                // shows in full.
                                if (keepCount > 0)
                                {
                                    keepCount--;
                                    html.append(line.toHtml());
                                    continue;
                                }
                                pending.addLast(line);
                                // The hunk row is written when pending first overflows, so it
                                // lands before the 10 lines still buffered, which then become the
                                // leading context of the next change.
                                if (pending.size() > 10)
                                {
                                    pending.removeFirst();
                                    if (!hunkAdded)
                                    {
                                        html.append("<tr><td class=\"blob-num blob-num-hunk\" data-line-number=\"...\"></td><td class=\"blob-num blob-num-hunk\" data-line-number=\"...\"></td><td class=\"blob-code blob-code-inner blob-code-hunk\"></td><td class=\"blob-code blob-code-inner blob-code-hunk\">......</td></tr>");
                                        html.append('\n');
                                        hunkAdded = true;
                                    }
                                }
                                continue;
                            }
                            // A changed line flushes the buffered leading context and resets
                            // hunkAdded, so the next gap can get its own row.
                            if (!pending.isEmpty())
                            {
                                for (DiffLine pendingLine : pending)
                                    html.append(pendingLine.toHtml());
                                pending.clear();
                                hunkAdded = false;
                            }
                            html.append(line.toHtml());
                            // Each changed line restarts the trailing context at 10, so lines
                            // between changes that lie close together print in full.
                            keepCount = 10;
                        }
                        // Equal lines still buffered at the end are not printed; they get one hunk
                        // row unless the gap already has one. Example: 5 equal lines after the
                        // trailing context end up as a single hunk row.
                        if (!hunkAdded && !pending.isEmpty())
                        {
                            html.append("<tr><td class=\"blob-num blob-num-hunk\" data-line-number=\"...\"></td><td class=\"blob-num blob-num-hunk\" data-line-number=\"...\"></td><td class=\"blob-code blob-code-inner blob-code-hunk\"></td><td class=\"blob-code blob-code-inner blob-code-hunk\">......</td></tr>");
                            html.append('\n');
                        }
                    }
                    else
                    {
                        // With collapsing on and no change, the whole text is shown as one hunk
                        // row under the header.
                        html.append("<tr><td class=\"blob-num blob-num-hunk\" data-line-number=\"...\"></td><td class=\"blob-num blob-num-hunk\" data-line-number=\"...\"></td><td class=\"blob-code blob-code-inner blob-code-hunk\"></td><td class=\"blob-code blob-code-inner blob-code-hunk\">......</td></tr>");
                        html.append('\n');
                    }
                }
                else
                {
                    // Without collapsing, every line is written in order.
                    for (DiffLine line : htmlBuilder.lines)
                        html.append(line.toHtml());
                }
                html.append("</tbody></table></div></body></html>");
                // The page is passed as data declared as UTF-8, which matches the meta charset
                // written into the head.
                diffWebView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", "");
                // The title serves one render only, so a later comparison shows no title row
                // unless a new title is set.
                TextComparator.diffTitle = null;
                // The loading dialog closes only after the page has been handed to the WebView.
                TextComparator.getLoadingDialog(this.comparator).dismiss();
                return;
            }
            case 2:
                // This task is both the button listener and the cancel listener, so the user's
                // answer comes back to onClick or onCancel.
                new DialogBuilder2(this.comparator).setTitle(R.string.str0335).setMessage(R.string.str006a).setPositiveButton(R.string.str0052, this).setNegativeButton(R.string.str004e, this).setOnCancelListener(this).show();
                return;
            case 3:
                // This runs on the worker thread started in onClick. A failure (also running out
                // of memory) ends in the message of step 0, which closes the loading dialog.
                try {
                    // The same lines list is passed to DiffHtmlBuilder in step 1.
                    TextComparator.getDiffEngine(this.comparator).computeDiff(this.lines);
                } catch (Throwable e) {
                    ErrorLog.log(e);
                    this.text = String.valueOf(e);
                    this.step = 0;
                    this.comparator.runOnUiThread(this);
                    return;
                }
                // step is written before runOnUiThread posts this task, so the run on the UI
                // thread renders the result instead of computing again.
                this.step = 1;
                this.comparator.runOnUiThread(this);
                return;
        }
    }
}
