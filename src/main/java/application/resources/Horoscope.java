/*
 * Models a chart as twelve House objects, numbered 1 to 12 by the constructor, plus string codes
 * for elements, natures, genders, castes, family relations and chart types. setLagan_sign_number
 * gives each house its sign by counting on from the lagan sign and wrapping after 12. The houses'
 * sign numbers match the lagan only when it is changed through that setter.
 */
package application.resources;

import java.util.ArrayList;
import java.util.List;

public class Horoscope {
	
	public static final String HOUSE_ = "EW"; 
	public static final String ELEMENT_EARTH = "EE";
	public static final String ELEMENT_WATER = "EW";
	public static final String ELEMENT_FIRE = "EF";
	public static final String ELEMENT_AIR = "EA";
	public static final String NATURE_FIXED = "NF";
	public static final String NATURE_MOVABLE = "NM";
	public static final String NATURE_DUAL = "ND";
	public static final String GENDER_MALE = "GM";
	public static final String GENDER_FEMALE = "GF";
	public static final String CASTE_BRAHMIN = "CB";
	public static final String CASTE_JHATRIYA = "CJ";
	public static final String CASTE_VAISHYA = "CV";
	public static final String CASTE_SHUDRA = "CS";
	public static final String FAMILY_RELATION_FATHER = "FF";
	public static final String FAMILY_RELATION_GRAND_FATHER = "FD";
	public static final String FAMILY_RELATION_MOTHER = "FM";
	public static final String FAMILY_RELATION_WIFE = "FW";
	public static final String FAMILY_RELATION_BROTHER = "FB";
	public static final String FAMILY_RELATION_YOUNGER_BROTHER = "FY";
	public static final String FAMILY_RELATION_SERVENT = "FS";
	public static final String FAMILY_RELATION_GURU = "FG";

	public final static String CHART_TYPE_D9 = "D9";
	public final static String CHART_TYPE_D10 = "D10";
	public final static String BIRTH_CHART = "BIRTH_CHART";


	


	List<House> houses ;
	int lagan_sign_number;

	public int getHouseSign(int house_number) {
		// Counts on from the lagan sign and uses 12 in place of 0. With lagan 5, house 1 gives 5,
		// and house 8 gives (8+5-1)%12 = 0, so 12.
		int i = (house_number + lagan_sign_number -1) % 12;
		return i == 0 ? 12 : i;
	}
	public Horoscope() {
		houses = new ArrayList(12);
		int i = 0;
        while (i < 12) {
        	i++;
            House house = new House(i);
            houses.add(house);
        }
	}
	
	public int getLagan_sign_number() {
		return lagan_sign_number;
	}

	public void setLagan_sign_number(int lagan_sign_number) {
		this.lagan_sign_number = lagan_sign_number;
		int i = 0;
        while (i < 12) {
        	i++;
            getHouse(i).setSign_number(getHouseSign(i));
        }
	}

	public List<House> getHouses() {
		return houses;
	}
	
	public House getHouse(int house_number) {
		// House numbers run from 1 to 12; 0 or 13 throws IndexOutOfBoundsException.
		return houses.get(house_number-1);
	}
}
