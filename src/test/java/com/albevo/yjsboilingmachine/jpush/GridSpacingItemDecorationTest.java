/*
 * Measures the offsets GridSpacingItemDecoration gives in a real grid. A 3-column RecyclerView,
 * 300 px wide, is filled with 7 items 50 px high and laid out, and the decoration is then asked
 * for each laid-out child's offsets. The two tests compare these against fixed tables, one with
 * includeEdge on and one with it off.
 */
package com.albevo.yjsboilingmachine.jpush;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingItemDecorationTest {

    /** Offsets (left, top, right, bottom) of the 7 items of a 3-column grid, spacing 30. */
    private int[][] offsets(boolean includeEdge) {
        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication());
        grid.setLayoutManager(new GridLayoutManager(grid.getContext(), 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // Each item is 50 px high, so the three rows fit in 1000 px and all 7 items are
                // laid out as children.
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 7;
            }
        });
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 1000);
        // The decoration uses 3 columns and a spacing of 30.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(3, 30, includeEdge);
        int[][] result = new int[grid.getChildCount()][];
        for (int i = 0; i < result.length; i++) {
            Rect rect = new Rect();
            // The decoration gets only the child and the parent, so it must work out the item's
            // position from them; an empty State is enough.
            decoration.getItemOffsets(rect, grid.getChildAt(i), grid, new RecyclerView.State());
            result[i] = new int[]{rect.left, rect.top, rect.right, rect.bottom};
        }
        return result;
    }

    @Test
    public void withEdgesColumnsShareTheSpacingAndOuterRowsGetTheirGaps() {
        int[][] o = offsets(true);
        assertEquals(7, o.length);
        // With edges, the four gaps of 30 across a row total 120, so each of the three columns
        // takes 40: left and right are 30+10, 20+20 and 10+30. The first row gets a top of 20 and
        // later rows 0. Every item gets a bottom of 20, except item 6, the only item in the last
        // row, which gets 30.
        int[][] expected = {
                {30, 20, 10, 20}, {20, 20, 20, 20}, {10, 20, 30, 20},
                {30, 0, 10, 20}, {20, 0, 20, 20}, {10, 0, 30, 20},
                {30, 0, 10, 30}};
        for (int i = 0; i < 7; i++) {
            assertEquals("item " + i, java.util.Arrays.toString(expected[i]), java.util.Arrays.toString(o[i]));
        }
    }

    @Test
    public void withoutEdgesOnlyRowsAfterTheFirstGetATopGap() {
        int[][] o = offsets(false);
        for (int i = 0; i < 7; i++) {
            // Without edges, every offset is 0 except a top of 20 for items 3 and up, that is, the
            // rows after the first.
            int[] expected = {0, i >= 3 ? 20 : 0, 0, 0};
            assertEquals("item " + i, java.util.Arrays.toString(expected), java.util.Arrays.toString(o[i]));
        }
    }
}
