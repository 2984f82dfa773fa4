/*
 * Holds a category name; equals and hashCode stay Object's, so names match ignoring case only in
 * sorted collections, which use compareTo.
 */
package com.solnovel.datamanager;

/**
 * A category of the category file; categories sort and are looked up by name, ignoring case.
 */
public class Category implements Comparable<Category> {
	private final String name;

	public Category(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public int compareTo(Category other) {
		return name.compareToIgnoreCase(other.name);
	}
}
