package com.brimemex.arzneimittel_pocket_2013;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ordered items of one grid page. getItems returns the live list, not a copy.
 */
public class Page {
	private List<Item> items = new ArrayList<Item>();

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public Item removeItem(int index) {
		return items.remove(index);
	}

	public void swapItems(int indexOne, int indexTwo) {
		Collections.swap(items, indexOne, indexTwo);
	}
}
