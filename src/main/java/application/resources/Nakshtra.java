/*
 * Holds a name and a pada number, plus string constants for the nakshtra names. The constructor
 * stores its first argument as name, not as shortName, so shortName stays null until setShortName
 * is called.
 */
package application.resources;

public class Nakshtra {
	
	/**
	 * Some values differ from their constant names. PURVA_PHALGUNI holds a space, PURVA_ASHADHA
	 * and several others hold hyphens, and BHARNI holds BHARANI. Compare against the constants
	 * rather than against strings built from their names.
	 */
	public final static String ASHWANI            = "ASHWANI";         
	public final static String MRAGSIRA           = "MRAGSIRA";
	public final static String ROHANI             = "ROHANI";
	public final static String ARIDRA             = "ARIDRA";
	public final static String PUNARVASU          = "PUNARVASU";
	public final static String PUSHYA            = "PUSHYA";         
	public final static String ASHLESHA            = "ASHLESHA";         
	public final static String MAGHA            = "MAGHA";         
	public final static String PURVA_PHALGUNI            = "PURVA PHALGUNI";   
	public final static String UTRA_PHALGUNI            = "UTRA PHALGUNI";        
	public final static String HAST            = "HAST";         
	public final static String CHITRA            = "CHITRA";         
	public final static String SWATI            = "SWATI";         
	public final static String VISHAKHA            = "VISHAKHA";         
	public final static String ANURADHA            = "ANURADHA";         
	public final static String JYESHTHA            = "JYESHTHA";         
	public final static String MOOL            = "MOOL";         
	public final static String PURVA_ASHADHA            = "PURVA-ASHADHA";         
	public final static String UTTRA_ASHADHA            = "UTTRA-ASHADHA";  
	/**
	 * This is a separate value from UTTRA_ASHADHA, so a match on one does not cover the other.
	 */
	public final static String UTTRA_ASHADHA_SHRAVAN            = "UTTRA-ASHADHA-SHRAVAN"; 
	public final static String SHATBHISHA            = "SHATBHISHA";         
	public final static String PURVA_BHADRA            = "PURVA-BHADRA";        
	public final static String UTTRA_BHADRA            = "UTTRA-BHADRA";        
	public final static String REVATI            = "REVATI";     
	public final static String KRATIKA            = "KRATIKA";
	
	public final static String BHARNI           = "BHARANI";
	public final static String DHANISTHA            = "DHANISTHA";

	String shortName;
	
	/**
	 * pada is stored without a range check, so any int is accepted.
	 */
	public Nakshtra(String shortName, int pada) {
		this.name = shortName;
		this.pada = pada;

	}
	
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPada() {
		return pada;
	}
	public void setPada(int pada) {
		this.pada = pada;
	}

	int pada;

}
