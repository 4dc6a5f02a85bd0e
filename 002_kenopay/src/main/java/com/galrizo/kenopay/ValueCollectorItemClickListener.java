/*
 * Copies the clicked cell's money value into the collector's amount and into its amount field,
 * then marks that position in the grid's adapter and redraws it.
 */
package com.galrizo.kenopay;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * Picks the clicked amount and marks it in the grid.
 */
class ValueCollectorItemClickListener implements AdapterView.OnItemClickListener {

	private final ValueCollector collector;

	ValueCollectorItemClickListener(ValueCollector collector) {
		this.collector = collector;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		collector.amount = (String) ((Map<?, ?>) parent.getItemAtPosition(position)).get("money");
		collector.amountEdit.setText(collector.amount);
		// The grid's adapter must be an AmountSelectorAdapter for this cast; notifyDataSetChanged
		// makes getView repaint both the old and the new cell.
		AmountSelectorAdapter adapter = (AmountSelectorAdapter) parent.getAdapter();
		adapter.selectedIndex = position;
		adapter.notifyDataSetChanged();
	}
}
