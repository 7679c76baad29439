/*
 * Holds an argala number, a planet, and the target house number passed in as to_house_number.
 */
package application.resources;

public class Argala {
	int house_number;
	String planet;
	int argala_number;

	public Argala (int argala_number, int to_house_number, String planet) {
		this.house_number = to_house_number;
		this.planet = planet;
		this.argala_number = argala_number;
	}
}
