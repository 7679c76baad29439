/*
 * Holds a name that no constructor or setter here assigns.
 */
package application.resources;

/**
 * One named option of a community list.
 */
public class CommunityOptions {

	String name;

	public String getName() {
		return name;
	}
}
