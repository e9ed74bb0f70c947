/*
 * Maps cursor offsets in both directions between raw and masked text, using the two index tables
 * that a Transformation holds. Each direction clamps the incoming offset into its table's range
 * before the lookup.
 */
package tech.talvodor.blocks;

import androidx.compose.ui.text.input.OffsetMapping;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

public final class MaskOffsetMapping implements OffsetMapping {
    public final Transformation source;

    public MaskOffsetMapping(Transformation source) {
        this.source = source;
    }

    public final int originalToTransformed(int offset) {
        ArrayList mapping = this.source.getOriginalToTransformed();
        // Clamping keeps lookups inside the table: with five entries, offset 9 reads index 4 and
        // offset -1 reads index 0; an empty table makes coerceIn throw.
        int index = RangesKt.coerceIn(offset, CollectionsKt.getIndices(mapping));
        return ((Number)mapping.get(index)).intValue();
    }

    public final int transformedToOriginal(int offset) {
        ArrayList mapping = this.source.getTransformedToOriginal();
        int index = RangesKt.coerceIn(offset, CollectionsKt.getIndices(mapping));
        return ((Number)mapping.get(index)).intValue();
    }
}
