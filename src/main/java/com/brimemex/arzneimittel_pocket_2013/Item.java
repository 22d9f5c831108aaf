package com.brimemex.arzneimittel_pocket_2013;

/**
 * One icon of a paged grid: the item number, its label and its drawable resource (-1 if none).
 */
public class Item {
	private final long id;
	private final String name;
	private final int drawable;

	public Item(int id, String name, int drawable) {
		this.id = id;
		this.name = name;
		this.drawable = drawable;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getDrawable() {
		return drawable;
	}
}
