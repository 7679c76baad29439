/*
 * Describes one zodiac sign by its number plus descriptive string attributes (nature, element,
 * gender, temperament, caste) and two ownership flags. The number is fixed at construction. The
 * twelve constants number the signs from ARIES at 1 to PISCES at 12, and every other field is
 * filled by setters.
 */
package application.resources;

public class Sign {

    String nature;
    /**
     * Numbering starts at 1, not 0. An array of twelve entries indexed by these values needs
     * number minus one; for example, PISCES 12 maps to index 11.
     */
    public static final int ARIES = 1;
    public static final int TAURUS = 2;
    public static final int GEMINI = 3;
    public static final int CANCER = 4;
    public static final int LEO = 5;
    public static final int VIRGO = 6;
    public static final int LIBRA = 7;
    public static final int SCORPIO = 8;
    public static final int SAGATTARIUS = 9;
    public static final int CAPRICORN = 10;
    public static final int AQUARIUS = 11;
    public static final int PISCES = 12;

    /**
     * Set only by the constructor; this class has no getter or setter for it.
     */
    int number;

    public boolean isPaapkatriOwner() {
        return paapkatriOwner;
    }

    public void setPaapkatriOwner(boolean paapkatriOwner) {
        this.paapkatriOwner = paapkatriOwner;
    }

    public boolean isSubhkatriOwner() {
        return subhkatriOwner;
    }

    public void setSubhkatriOwner(boolean subhkatriOwner) {
        this.subhkatriOwner = subhkatriOwner;
    }

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * The flags start false and the strings start null until their setters run.
     */
    boolean paapkatriOwner;
    boolean subhkatriOwner;
    String element;
    String gender;
    String temperament;
    String caste;

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public String getTemperament() {
        return temperament;
    }

    public void setTemperament(String temperament) {
        this.temperament = temperament;
    }

    public String getCaste() {
        return caste;
    }

    public void setCaste(String caste) {
        this.caste = caste;
    }

    /**
     * Any int is accepted; nothing checks that the value lies in the range 1 to 12.
     */
    public Sign(int number) {
        this.number = number;
    }
}
