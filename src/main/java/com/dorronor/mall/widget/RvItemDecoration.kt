/*
 * Offsets are computed from each cell's column so that all cells give up equal width. Example with
 * edges, 12 px spacing and 3 columns: left/right offsets are 12/4, 8/8 and 4/12, so every gap, the
 * outer edges included, is 12 px.
 */
package com.dorronor.mall.widget

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Even spacing of [spacingDp] dp between the cells of a grid; with [includeEdge] also around the
 * outer edges.
 */
class RvItemDecoration(context: Context, spacingDp: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {
    private val spacing = spacingDp.dp2px(context).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val position = parent.getChildAdapterPosition(view)
        // A view with no adapter position, such as one being removed, keeps zero offsets.
        if (position == RecyclerView.NO_POSITION) return
        // The column comes from position alone, so it matches the grid when each item spans one
        // column.
        val column = position % spanCount
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) outRect.top = spacing
        }
    }
}
