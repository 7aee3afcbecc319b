/*
 * Turns each section's item count into its first flat position and the list's total. All lookups
 * then work from those two values: section to position, position to section, and a section's first
 * and last position.
 */
package com.jalrarix.core.view.pinned;

import android.widget.SectionIndexer;

/** Section positions of a list from the sections' names and item counts. */
public class MySectionIndexer implements SectionIndexer {
    private final String[] sections;
    private final int[] positions;
    private final int count;

    /** First and last position of a section. */
    public static class IndexerRanger {
        /**
         * Inclusive bounds. For a section with no items end is start − 1, as shown in
         * getIndexerRanger.
         */
        public int start;
        public int end;
    }

    /**
     * sections and counts are matched by index. Example: counts {3, 0, 2} give positions {0, 3, 3}
     * and count 5.
     */
    public MySectionIndexer(String[] sections, int[] counts) {
        this.sections = sections;
        positions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            positions[i] = position;
            position += counts[i];
        }
        count = position;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= sections.length)
            return -1;
        return positions[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= count)
            return -1;
        int section = 0;
        // A linear scan that stops on the last section starting at or before position. With {0, 3,
        // 3}, position 3 passes over the empty section 1 and gives 2.
        while (section + 1 < positions.length && positions[section + 1] <= position)
            section++;
        return section;
    }

    public IndexerRanger getIndexerRanger(int section) {
        if (section < 0 || section >= sections.length)
            return null;
        IndexerRanger ranger = new IndexerRanger();
        ranger.start = positions[section];
        // The end is the next section's start minus one, or count − 1 for the last section. With
        // {0, 3, 3} and count 5, section 0 gives 0..2, empty section 1 gives 3..2, and section 2
        // gives 3..4.
        ranger.end = section + 1 < positions.length ? positions[section + 1] - 1 : count - 1;
        return ranger;
    }
}
