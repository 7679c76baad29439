/*
 * Fixed row of five id and label slots for the navigation drawer. The constructor takes them in
 * pairs, box one first, and the getters read each slot back unchanged.
 */
package application.resources;

/**
 * One drawer row of up to five boxes, each an option id and its label. An id of 0 leaves the box
 * empty.
 */
public class HomeMenuOptions {

	int id1, id2, id3, id4, id5;
	String name1, name2, name3, name4, name5;

	/**
	 * Arguments come as id then label for each box in turn; e.g. (7, "Home", 0, null, ...) fills
	 * box one and leaves box two empty.
	 */
	public HomeMenuOptions(int id1, String name1, int id2, String name2, int id3, String name3,
			int id4, String name4, int id5, String name5) {
		this.id1 = id1;
		this.name1 = name1;
		this.id2 = id2;
		this.name2 = name2;
		this.id3 = id3;
		this.name3 = name3;
		this.id4 = id4;
		this.name4 = name4;
		this.id5 = id5;
		this.name5 = name5;
	}

	/**
	 * The row's name is the label of its first box.
	 */
	public String getName() {
		// For that row, getName returns "Home", whatever the later boxes hold.
		return name1;
	}

	public int getId1() { return id1; }
	public int getId2() { return id2; }
	public int getId3() { return id3; }
	public int getId4() { return id4; }
	public int getId5() { return id5; }
	public String getName1() { return name1; }
	public String getName2() { return name2; }
	public String getName3() { return name3; }
	public String getName4() { return name4; }
	public String getName5() { return name5; }
}
