/*
 * Sets the offsets around each cell of a grid RecyclerView, using the column count, spacing and
 * edge flag passed to the constructor. With edges on, the horizontal spacing is split across the
 * columns so every cell gets the same total side padding. The first row gets a fixed top gap and
 * the last row a larger bottom gap. With edges off, there is no side padding and only rows after
 * the first get a top gap.
 */
package com.albevo.yjsboilingmachine.jpush;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration{

    private int spanCount;//列数
    private int spacing;//间隙
    private boolean includeEdge; //是否带边缘

    public GridSpacingItemDecoration(int spanCount,int spacing,boolean includeEdge){
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }


    /*
    * 设置分割线间隙
    * 得到每一个Item的间隙
    *
    * */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        //获取items在ReyclerView中的位置
        int position = parent.getChildAdapterPosition(view);
        // Column index within the row, counted from 0. spanCount must be nonzero, because % and /
        // on ints throw ArithmeticException on zero.
        int column = position % spanCount;
        //获取recyclerView Adapter的item总数
        int itemCount = parent.getAdapter().getItemCount();

        // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left 30, 20, 10 and right 10,
        // 20, 30. Each cell gets 40 in total, and adjacent cells sum to 30 between them.
        if (includeEdge){

            //左边
            outRect.left = spacing - column * spacing / spanCount;
            //右边
            outRect.right = (column + 1) * spacing / spanCount;

            // Every row gets a bottom gap of 20 pixels. The last row overrides it below.
            outRect.bottom = 20;
            //第一排
            if (position < spanCount){

                // Only the first spanCount positions, which make up the first row, get a top gap.
                outRect.top = 20;

            }
            if (isLastRow(position,spanCount,itemCount)){
                // The last row gets a larger bottom gap, so the grid ends with extra space.
                outRect.bottom = 30;
            }

            //我们不想要边缘
        }else {
            outRect.left = 0;
            outRect.right = 0;

            // The first row gets no top gap, so spacing appears only between rows.
            if (position >= spanCount){
                outRect.top = 20;
            }
            outRect.bottom = 0;
        }



    }

    //判断是不是最后一排
    private boolean isLastRow(int position, int spanCount, int itemCount) {

        //取模得到余数
        int remainder = itemCount % spanCount;
        //整除得到倍数
        int multiple = itemCount/spanCount;

        //判断取模得到的余数是不是等于0
        int row;
        //有余数，就将倍数+1赋值给行数
        if (remainder != 0) {
            // The row count is rounded up, because a partial last row still counts as a row.
            row = multiple + 1;
            //没有余数，就将倍数赋值给行数
        }else {
            row = multiple;
        }

        // With itemCount 7 and spanCount 3 there are 3 rows. Position 6 gives 6/3+1 = 3, which is
        // the last row. Position 5 gives 2, which is not.
        if (row == position/spanCount+1){
            return true;
        }

        return false;
    }
}
