/*
 * In-memory dictionary of source and target pairs read from a UTF-8 file of blocks, each a brace,
 * two quoted strings and a closing brace. Pairs are kept in file order in entries and by source in
 * index, and put() keeps the two in step. load() clears both, then reads tokens until an empty
 * one. Parse failures become a TranslationException carrying the reader's line.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class TranslationFile {
    final ArrayList<TranslationEntry> entries = new ArrayList();
    public final HashMap<String, TranslationEntry> index = new HashMap();
    String name;
    private File file;

    public TranslationFile(String str, File file) {
        this.name = str;
        this.file = file;
    }

    public final void load() throws IOException, TranslationException {
        clear();
        FileInputStream inputStream = null;
        TokenReader tokenQuotation = null;
        try {
            String str = new String(IoUtil.readAll(inputStream = new FileInputStream(this.file)), "UTF-8");
            tokenQuotation = new TokenReader(str);
            while (true) {
                String token = tokenQuotation.nextToken();
                // An empty token marks the end of input.
                if (token.length() == 0) {
                    break;
                }
                // Each block must read {, a quoted source, a quoted target and }, in that order.
                TokenReader.checkToken(token, "{");
                tokenQuotation.expectToken("\"");
                String readString = tokenQuotation.readString();
                tokenQuotation.expectToken("\"");
                String readString2 = tokenQuotation.readString();
                tokenQuotation.expectToken("}");
                put(readString, readString2);
            }
        } catch (Throwable th) {
            // Parse errors carry the line number of the reader
            if (tokenQuotation != null) {
                ErrorLog.log(th);
                throw new TranslationException(th.getMessage(), tokenQuotation.lineNumber());
            }
            // Failures before the reader exists, such as a missing file, are rethrown as they are.
            throw th;
        } finally {
            IoUtil.closeQuietly(inputStream);
        }
    }

    public final void clear() {
        this.index.clear();
        this.entries.clear();
    }

    public final void put(String str, String str2) {
        // Pairs with equal sides are dropped. A repeated source updates its target in place,
        // keeping its first position: a to b, then a to c, leaves one entry, a to c.
        if (!str.equals(str2)) {
            TranslationEntry translationEntry = (TranslationEntry) this.index.get(str);
            if (translationEntry != null) {
                translationEntry.target = str2;
                return;
            }
            TranslationEntry translationEntry2 = new TranslationEntry(str, str2);
            this.entries.add(translationEntry2);
            this.index.put(str, translationEntry2);
        }
    }
}
