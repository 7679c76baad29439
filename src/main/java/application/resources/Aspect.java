/*
 * Pairs a number with a name, both fixed by the constructor.
 */
package application.resources;

/**
 * An aspect cast by a planet onto the house with the given number.
 */
public class Aspect {

	int to;
	String name;

	public Aspect(int to, String name) {
		this.to = to;
		this.name = name;
	}
}
