/*
 * Holds the data for one chart house: its number and sign, planets and aspects keyed by name,
 * manglic and yoga flags, katri flags, argala lists, owner, karkas, commentary and display HTML.
 * The constructor fills every map and argala list with an empty container. It leaves the sign,
 * degree, owner, karkas, commentary and HTML null until they are set. The getters hand back the
 * live containers, so callers that add to getArgalas or getAspects change the house itself.
 */
package application.resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class House {
	int number;
	int sign_number;
	Sign sign;
	String degree;
	/**
	 * Keyed by planet name, so adding a planet whose name is already present replaces the earlier
	 * entry.
	 */
	Map<String, Planet> planets;
	/**
	 * Each aspect is keyed by its name, so a second aspect with the same name overwrites the
	 * first, along with its target house.
	 */
	Map<String,Aspect> aspects;
	/**
	 * Filled by addJaiminiAspect and kept apart from aspects, keyed by name in the same way.
	 */
	Map<String,Aspect> jAspects;
	boolean manglic_cancel;
	boolean manglic;
	boolean sasa_yoga;
	boolean bhadra_yoga;
	boolean lagan_lord;
	ArrayList<Argala> argalas;
	ArrayList<Argala> vargalas;
	String owner;
	boolean subhkatri;
	boolean paapkatri;
	String commentry;
	public String getDisplay_html() {
		return display_html;
	}
	public void setDisplay_html(String display_html) {
		this.display_html = display_html;
	}
	public String getCommentry() {
		return commentry;
	}
	public void setCommentry(String commentry) {
		this.commentry = commentry;
	}
	String display_html;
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

	public ArrayList<String> getKarkas() {
		return karkas;
	}

	public void setKarkas(ArrayList<String> karkas) {
		this.karkas = karkas;
	}

	/**
	 * Stays null until setKarkas is called, so getKarkas returns null on a new house.
	 */
	ArrayList<String> karkas;
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * Starts with sign number 0; Horoscope.setLagan_sign_number assigns the real sign later.
	 */
	public House(int number) {
		this(number, 0, new java.util.ArrayList());
	}

	public House(int number, int sign_number, List<Planet> planets) {
		this.number = number;
		this.sign_number = sign_number;
		this.planets = new HashMap();
		this.aspects = new HashMap();
		this.jAspects = new HashMap();
		manglic_cancel = false;
		manglic = false;
		sasa_yoga = false;
		bhadra_yoga = false;
		lagan_lord = false;
		this.argalas = new ArrayList();
		this.vargalas = new ArrayList();

	}
	
	
	public Map<String, Aspect> getjAspects() {
		return jAspects;
	}

	public void setjAspects(Map<String, Aspect> jAspects) {
		this.jAspects = jAspects;
	}

	public void addPlanet(String name) {
		planets.put(name, new Planet(name));
	}
	/**
	 * Uses planet.getName() as the key, so a null planet throws NullPointerException.
	 */
	public void addPlanet(Planet planet) {
		planets.put(planet.getName(), planet);
	}
	public void addAspect(int to,String name) {
		aspects.put(name, new Aspect(to,name));
	}
	public void addJaiminiAspect(int to,String name) {
		jAspects.put(name, new Aspect(to,name));
	}
	public Sign getSign() {
		return sign;
	}

	public void setSign(Sign sign) {
		this.sign = sign;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getSign_number() {
		return sign_number;
	}

	public void setSign_number(int sign_number) {
		this.sign_number = sign_number;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public boolean isLagan_lord() {
		return lagan_lord;
	}

	public void setLagan_lord(boolean lagan_lord) {
		this.lagan_lord = lagan_lord;
	}

	public boolean isSasa_yoga() {
		return sasa_yoga;
	}

	public void setSasa_yoga(boolean sasa_yoga) {
		this.sasa_yoga = sasa_yoga;
	}

	public boolean isBhadra_yoga() {
		return bhadra_yoga;
	}

	public void setBhadra_yoga(boolean bhadra_yoga) {
		this.bhadra_yoga = bhadra_yoga;
	}

	public boolean isManglic() {
		return manglic;
	}

	public void setManglic(boolean manglic) {
		this.manglic = manglic;
	}

	public boolean isManglic_cancel() {
		return manglic_cancel;
	}

	public void setManglic_cancel(boolean manglic_cancel) {
		this.manglic_cancel = manglic_cancel;
	}

	public Map<String, Planet> getPlanets() {
		return planets;
	}

	/**
	 * Replaces the whole map; later addPlanet calls write into the map passed here.
	 */
	public void setPlanets(Map<String, Planet> planets) {
		this.planets = planets;
	}

	public ArrayList<Argala> getArgalas() {
		return argalas;
	}

	public ArrayList<Argala> getVargalas() {
		return vargalas;
	}

	public Map<String,Aspect> getAspects() {
		return aspects;
	}
}
