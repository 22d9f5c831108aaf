/*
 * Holds a drug-class-versus-condition table: nine column labels, 31 condition row labels, and one
 * digit string per row built in the constructor. Character j of indicatorList.get(i) is the cell
 * for vertList[i] under horiList[j].
 */
package com.brimemex.arzneimittel_pocket_2013;

import java.util.ArrayList;

public class Ap2013FFC4 {
	
	/**
	 * Row labels, 31 entries; HTML breaks, non-breaking spaces and the &gt; entity are embedded,
	 * so these strings expect HTML rendering.
	 */
	String[] vertList = {"Angina pectoris, <br />stabil - KHK","Angina pectoris, <br />instabil/AMI - ACS","Angioneurotisches <br />\u00d6dem","Arteriosklerose der <br />Karotiden",
			"Asthma <br />bronchiale","AV-Block, <br />Grad 2\u20133","COPD <br />&nbsp;&nbsp;","Diabetes mellitus <br />&nbsp;&nbsp;",
			"Diabetische<br/>Nephropathie","Gicht <br />&nbsp;&nbsp;","Glaukom <br />&nbsp;&nbsp;","Glukoseintoleranz <br />&nbsp;&nbsp;",
			"Herzinfarkt, Z. n. <br />&nbsp;&nbsp;","Herzinsuffizienz, (re-<br />/kompensiert *)","Husten unter <br />ACE-Hemmer","Hyperkali\u00e4mie <br />&nbsp;&nbsp;",
			"Isolierte syst. <br />Hypertonie &gt; 65 J","Linksherzhypertrophie <br />&nbsp;&nbsp;","Metabolisches <br />Syndrom","Mikroalbuminurie <br />/Proteinurie",
			"Nierenarterienstenose, <br />beidseits","Niereninsuffizienz, <br />leicht bis m\u00e4\u00dfig","Niereninsuffizienz, <br />schwer","Nierenversagen <br />(* bei Anurie)",
			"Periphere <br />AVK","Schlaganfall, Z.&nbsp;n. <br />&nbsp;&nbsp;","Schwangerschaft <br />(andere RR-Grenzen)","Supraventrikul\u00e4re <br />Tachykardie",
			"Tachyarrhythmie <br />&nbsp;&nbsp;","Vorhofflimmern, <br />rezidivierend","Vorhofflimmern, <br />permanent"
	};
	/**
	 * Column labels, nine entries; the soft hyphen and sub tag are HTML, and every indicator
	 * string needs one character per entry.
	 */
	String[] horiList = {	"ACE-Hemmer","AT<sub>1-</sub>Antagonist","Beta\u00adblocker (BB)","Ca-Ant., Dihydropyr.","Ca-Ant., Non-Dihydr.",
							"Aldosteronantagonist","Schleifendiuretikum","Thiaziddiuretikum","Alpha-Methyldopa"	
	};
	
	/**
	 * Filled in vertList order, one string per row, 31 in total after construction.
	 */
	ArrayList<String> indicatorList = new ArrayList<String>();
	/**
	 * All work happens here; the class has no other methods.
	 */
	public Ap2013FFC4(){
		// Starts null and keeps its last value when no case matches, so a row added without a case
		// repeats the previous string.
		String indicatorString = null;
			for (int iIndex = 0; iIndex < vertList.length; iIndex++) {
				
				// Cases 0 to 30 match the 31 rows exactly, so default is unreachable with the
				// current arrays.
				switch (iIndex) {
				case 0:
					indicatorString = "448284444"; //Angina pectoris, stabil - KHK *
					break;
				case 1:
					indicatorString = "448554444"; //Angina pectoris, instabil/AMI - ACS *
					break;
				case 2:
					indicatorString = "544444444"; //Angioneurotisches Ödem *
					break;
				case 3:
					indicatorString = "844884444"; //Arteriosklerose der Karotiden*
					break;
				case 4:
					indicatorString = "445444444"; //Asthma bronchiale*
					break;
				case 5:
					indicatorString = "445454444"; //AV-Block, Grad 2–3*
					break;
				case 6:
					indicatorString = "448444444"; //COPD*
					break;
				case 7:
					indicatorString = "888444494"; //Diabetes mellitus *
					break;
				case 8:
					// Rows 8, 19 and 29 carry the same string; identical rows are allowed.
					indicatorString = "884444444"; //Diabetische Nephropathie *
					break;
				case 9:
					indicatorString = "444444454"; //Gicht *
					break;
				case 10:
					indicatorString = "448444444"; //Glaukom *
					break;
				case 11:
					indicatorString = "449444494"; //Glukoseintoleranz *
					break;
				case 12:
					indicatorString = "888448444"; //Herzinfarkt, Z. n.*
					break;
				// Worked lookup: row 13, column 2 (Betablocker) reads the third character, '1'.
				case 13:
					indicatorString = "881958884"; //Herzinsuffizienz,(re-/kompensiert *)*
					break;
				case 14:
					indicatorString = "484444444"; //Husten unter ACE-Hemmer *
					break;
				case 15:
					indicatorString = "554445444"; //Hyperkaliämie*
					break;
				case 16:
					indicatorString = "444884484"; //Isolierte syst. Hypertonie über 65 *
					break;
				case 17:
					indicatorString = "884844444"; //Linksherzhypertrophie *
					break;
				case 18:
					indicatorString = "889884494"; //Metabolisches Syndrom *
					break;
				case 19:
					indicatorString = "884444444"; //Mikroalbuminurie /Proteinurie*
					break;
				case 20:
					indicatorString = "554444444"; //Nierenarterienstenose, beidseits *
					break;
				case 21:
					indicatorString = "884444844"; //Niereninsuffizienz, leicht bis mäßig *
					break;
				case 22:
					indicatorString = "334445854"; //Niereninsuffizienz, schwer *
					break;
				case 23:
					indicatorString = "554445754"; //Nierenversagen (*bei Anurie) *
					break;
				case 24:
					indicatorString = "449884444"; //Periphere AVK *
					break;
				case 25:
					indicatorString = "888884884"; //Schlaganfall, Z. n. *
					break;
				case 26:
					indicatorString = "556045998"; //Schwangerschaft (andere RR-Grenzen)*
					break;
				case 27:
					indicatorString = "444484444"; //Supraventrikuläre Tachykardie*
					break;
				case 28:
					indicatorString = "448944444"; //Tachyarrhythmie *
					break;
				case 29:
					indicatorString = "884444444"; //Vorhofflimmern, rezidivierend *
					break;
				case 30:
					indicatorString = "448484444"; //Vorhofflimmern, permanent*
					break;

				default:
					break;
				}
					
			// Appended after the switch so list position always equals iIndex and rows stay
			// aligned with vertList.
			indicatorList.add(indicatorString);
		} 
	}
}
