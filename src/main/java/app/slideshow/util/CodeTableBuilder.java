/*
 * Collects binary-string codes per token, then builds a CodeTable whose writeSymbol takes a token
 * and writes the code at that token's position in the order the codes were added.
 */
package app.slideshow.util;

import app.slideshow.common.CodeSlots;
import app.slideshow.common.SymbolList;

public class CodeTableBuilder {
    public SymbolList codeValues = new SymbolList();
    public SymbolList codeIndexes = new SymbolList();
    public CodeSlots prefixes;
    public CodeSlots lengths;

    public CodeTableBuilder() {
        this.prefixes = CodeSlots.create();
        this.lengths = CodeSlots.create();
    }

    public CodeTableBuilder addCode(int tok, String code) {
        int value = Integer.parseInt(code, 2);
        int length = code.length();
        // Left-aligns the code, so "110" parses to 6 and is stored as 6 << 29. Both lists are
        // appended together, so index i in each belongs to the same code.
        this.prefixes.add(value << (32 - length));
        this.lengths.add(length);
        this.codeValues.put(tok, this.prefixes.size - 1);
        this.codeIndexes.put(this.prefixes.size - 1, tok);
        return this;
    }

    public CodeTable build() {
        return new CodeTable(prefixes.toArray(), lengths.toArray()) {
            @Override
            public void writeSymbol(BitWriter out, int tok) {
                super.writeSymbol(out, (tok >= codeValues.values.length ? Integer.MIN_VALUE : codeValues.values[tok]));
            }
        };
    }
}
