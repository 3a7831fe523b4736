/*
 * Backs a ListView with one simple_list_item_1 text row per AirFilterMachine, showing that
 * machine's number. The adapter keeps its own list, which callers refill through replaceWith, and
 * every other method reads from that list by position.
 */
package com.belvibex.www.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvibex.www.common.AirFilterMachine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// 机器列表，每行显示机器号
public class MachineListAdapter extends BaseAdapter {
	private final Context context;
	private final List<AirFilterMachine> machines = new ArrayList<AirFilterMachine>();

	public MachineListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies the given machines into the adapter's own list, so later changes to the caller's
	 * collection are not seen until the next call. notifyDataSetChanged then makes the list view
	 * redraw.
	 */
	public void replaceWith(Collection<AirFilterMachine> newMachines) {
		machines.clear();
		machines.addAll(newMachines);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return machines.size();
	}

	@Override
	public AirFilterMachine getItem(int position) {
		return machines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when the list view offers no recycled one. The cast to TextView
		// holds because the root of simple_list_item_1 is a TextView.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(getItem(position).getMachineNo());
		return convertView;
	}
}
