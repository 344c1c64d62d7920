/*
 * Holds variable-length bit codes, each stored left-aligned in a 32-bit int and indexed by symbol
 * next to its bit length. writeSymbol right-aligns a code and emits exactly that many bits. The
 * constructor turns the codes into a byte-at-a-time lookup table through buildTable.
 */
package app.slideshow.util;

import app.slideshow.common.CodeSlots;

public class CodeTable {
    public int[] codes;
    public int[] lengths;

    public CodeTable(int[] codes, int[] lengths) {
        this.codes = codes;
        this.lengths = lengths;
        CodeSlots prefixes = CodeSlots.create();
        CodeSlots length = CodeSlots.create();
        buildTable(0, 0, 0, prefixes, length);
        prefixes.toArray();
        length.toArray();
    }

    public void writeSymbol(BitWriter out, int symbol) {
        // Example: code 101 of length 3 is stored as 101 followed by 29 zeros, and shifting right
        // by 29 gives 5, written as 3 bits.
        out.writeBits(codes[symbol] >>> (32 - lengths[symbol]), lengths[symbol]);
    }

    // Fills a 256-slot lookup table for one byte of the codes, chaining to sub-tables for longer codes.
    public final int buildTable(int slotsOffset, int curLength, int prefix, CodeSlots prefixes, CodeSlots lengths) {
        int newSlotsOffset = slotsOffset + 256;
        prefixes.fill(slotsOffset, newSlotsOffset, -1);
        lengths.fill(slotsOffset, newSlotsOffset, 0);
        // shift counts the bits already consumed. At the root it is 0, and Java masks a shift of
        // 32 to 0, so codePrefix means nothing there; that is why curLength <= 0 skips the prefix
        // test.
        int shift = curLength << 3;
        for (int i = 0; i < this.lengths.length; i++) {
            if (this.lengths[i] > shift) {
                int codePrefix = codes[i] >>> (32 - shift);
                if (curLength <= 0 || codePrefix == prefix) {
                    int slotIndex = (codes[i] >>> ((32 - shift) - 8)) & 255;
                    int length = (this.lengths[i] - shift);
                    if (length <= 8) {
                        // A code that ends in this byte fills every slot that shares its top bits:
                        // 101 lands at slot 160 and fills the 32 slots from 160 to 191.
                        for (int j = 0; j < 1 << (8 - length); j++) {
                            int slotIndex2 = slotsOffset + slotIndex + j;
                            prefixes.values[slotIndex2] = i;
                            lengths.values[slotIndex2] = length;
                        }
                    } else if (prefixes.values[slotsOffset + slotIndex] == -1) {
                        prefixes.values[slotIndex + slotsOffset] = newSlotsOffset;
                        newSlotsOffset = buildTable(newSlotsOffset, 1 + curLength, (codes[i] >>> ((32 - shift) - 8)), prefixes, lengths);
                    }
                }
            }
        }
        return newSlotsOffset;
    }
}
