package com.veldelin.tv.widget;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One page of a paged grid: the adapter's items in rows of columnCount focusable cells. The
 * fragments track row and column themselves; checkPressed records the cell the next default focus
 * move lands on, setSelection moves focus there at once.
 */
public class gridViewExt extends LinearLayout {
	/** One map per row, the row under the key "tableRow". */
	public ArrayList<HashMap<String, Object>> tableRowsList = new ArrayList<HashMap<String, Object>>();
	private int columnCount = 4;
	private View pressedCell;

	public gridViewExt(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public void setAdapter(BaseAdapter adapter) {
		removeAllViews();
		tableRowsList.clear();
		pressedCell = null;
		TableRow row = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (i % columnCount == 0) {
				row = new TableRow(getContext(), columnCount);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("tableRow", row);
				tableRowsList.add(map);
			}
			View cell = adapter.getView(i, null, this);
			cell.setFocusable(true);
			row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setSelection(int row, int column, Context context) {
		checkPressed(row, column);
		if (pressedCell != null) {
			pressedCell.requestFocus();
		}
	}

	/** Marks the cell selected; a cell out of the page marks none. */
	public void checkPressed(int row, int column) {
		if (pressedCell != null) {
			pressedCell.setSelected(false);
		}
		pressedCell = row < tableRowsList.size() ? ((TableRow) tableRowsList.get(row).get("tableRow")).getChildAt(column) : null;
		if (pressedCell != null) {
			pressedCell.setSelected(true);
		}
	}

	// Default focus navigation from a cell goes to the cell the fragment recorded.
	@Override
	public View focusSearch(View focused, int direction) {
		if (pressedCell != null && pressedCell != focused) {
			return pressedCell;
		}
		return super.focusSearch(focused, direction);
	}

	public static class TableRow extends LinearLayout {
		private int cellCount;

		public TableRow(Context context, int cellCount) {
			super(context);
			this.cellCount = cellCount;
			// Cells keep their width in a row that is not full.
			setWeightSum(cellCount);
		}

		public int getCellCount() {
			return cellCount;
		}

		public int getLastCellCount() {
			return getChildCount();
		}
	}
}
