/*
 * Describes one planet, or the ascendant, as a mutable set of values and flags. The name is fixed
 * at construction and has no setter. The owned-sign and karak lists start empty, and every boolean
 * flag starts false until a setter changes it. The string constants give the planet and gender
 * names callers use. The class only stores values: it computes and checks nothing, so every flag
 * means only what the code that sets it decides.
 */
package application.resources;

import java.util.ArrayList;
import java.util.List;

public class Planet {
    /**
     * The constructor accepts any string as a name, so nothing ties an instance to one of these
     * constants.
     */
    public static final String SUN = "SUN";
    public static final String MOON = "MOON";
    public static final String MARS = "MARS";
    public static final String MERCURY = "MERCURY";
    public static final String JUPITER = "JUPITER";
    public static final String VENUS = "VENUS";
    public static final String SATURN = "SATURN";
    public static final String RAHU = "RAHU";
    public static final String KETU = "KETU";
    public static final String ASC = "ASC";

    public static final String NONE = "NONE";

    public static final String GENDER_MALE = "MALE";
    public static final String GENDER_EUNUCH = "EUNUCH";
    public static final String GENDER_FEMALE = "FEMALE";

    String name;
    /**
     * Sign numbers this planet owns. The list starts empty and grows through addOwner; as a plain
     * list, it keeps duplicates and insertion order.
     */
    List<Integer> ownersOfSign;
    boolean exalted;
    boolean debilitated;
    boolean own_sign;
    /**
     * Boxed Double, so it stays null until setDegree is called, unlike the primitive flags, which
     * start false.
     */
    Double degree;
    /**
     * Starts as an empty list from the constructor. setKaraks replaces it outright, and the new
     * list can be null.
     */
    private List<String> karaks;


    /**
     * A single string, separate from the karaks list.
     */
    String jaimini_karaks;
    String direction;
    Nakshtra nakshtra;

    public boolean isVargottom() {
        return vargottom;
    }

    public void setVargottom(boolean vargottom) {
        this.vargottom = vargottom;
    }

    /**
     * Each flag is an independent boolean that starts false and changes only through its own
     * setter.
     */
    boolean vargottom;
    boolean friend;
    boolean enemy;
    boolean neutral;
    boolean funcationalBenefic;
    boolean funcationalMalefic;
    boolean paapkatri;
    boolean subhkatri;

    public Nakshtra getNakshtra() {
        return nakshtra;
    }

    public void setNakshtra(Nakshtra nakshtra) {
        this.nakshtra = nakshtra;
    }

    public List<String> getKaraks() {
        return karaks;
    }

    public void setKaraks(List<String> karaks) {
        this.karaks = karaks;
    }

    public String getJaimini_karaks() {
        return jaimini_karaks;
    }

    public void setJaimini_karaks(String jaimini_karaks) {
        this.jaimini_karaks = jaimini_karaks;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public boolean isEnemy() {
        return enemy;
    }

    public void setEnemy(boolean enemy) {
        this.enemy = enemy;
    }

    public boolean isNeutral() {
        return neutral;
    }

    public void setNeutral(boolean neutral) {
        this.neutral = neutral;
    }

    public boolean isFuncationalBenefic() {
        return funcationalBenefic;
    }

    public void setFuncationalBenefic(boolean funcationalBenefic) {
        this.funcationalBenefic = funcationalBenefic;
    }

    public boolean isFuncationalMalefic() {
        return funcationalMalefic;
    }

    public void setFuncationalMalefic(boolean funcationalMalefic) {
        this.funcationalMalefic = funcationalMalefic;
    }

    public boolean isPaapkatri() {
        return paapkatri;
    }

    public void setPaapkatri(boolean paapkatri) {
        this.paapkatri = paapkatri;
    }

    public boolean isSubhkatri() {
        return subhkatri;
    }

    public void setSubhkatri(boolean subhkatri) {
        this.subhkatri = subhkatri;
    }

    public Double getDegree() {
        return degree;
    }

    public void setDegree(Double degree) {
        this.degree = degree;
    }

    public String getName() {
        return name;
    }

    /**
     * Both lists are created here, so addOwner and getKaraks work on a fresh object without a null
     * check. They can fail only after a setter has stored null.
     */
    public Planet(String name) {
        this.name = name;
        this.ownersOfSign = new ArrayList<Integer>();
        this.karaks = new ArrayList<String>();
    }

    /**
     * Appends to whatever list is current. If setOwnersOfSign stored null, this throws
     * NullPointerException, and if it stored an unmodifiable list, it throws
     * UnsupportedOperationException.
     */
    public void addOwner(Integer sign) {
        this.ownersOfSign.add(sign);
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes show up in this Planet.
     */
    public List<Integer> getOwnersOfSign() {
        return ownersOfSign;
    }

    public void setOwnersOfSign(List<Integer> ownersOfSign) {
        this.ownersOfSign = ownersOfSign;
    }

    public boolean isExalted() {
        return exalted;
    }

    public void setExalted(boolean exalted) {
        this.exalted = exalted;
    }

    public boolean isDebilitated() {
        return debilitated;
    }

    public void setDebilitated(boolean debilitated) {
        this.debilitated = debilitated;
    }

    public boolean isOwn_sign() {
        return own_sign;
    }

    public void setOwn_sign(boolean own_sign) {
        this.own_sign = own_sign;
    }

}
