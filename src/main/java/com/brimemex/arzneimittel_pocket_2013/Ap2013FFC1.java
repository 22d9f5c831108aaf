/*
 * Holds an antibiotic-versus-organism table: drug column labels, organism row labels, and one
 * digit string per row built in the constructor. Row i of indicatorList belongs to vertList[i],
 * and character j of that string belongs to horiList[j], so a cell is read as
 * indicatorList.get(i).charAt(j).
 */
package com.brimemex.arzneimittel_pocket_2013;

import java.util.ArrayList;

public class Ap2013FFC1 {
	
	/**
	 * Column labels, 21 entries; each indicator string must have exactly one character per entry.
	 * Labels contain HTML break tags.
	 */
	String[] horiList = {	"Penicillin G","Penicillin V","Flucloxacillin","Amoxicillin",
							"Amoxicillin +<br>Clavulans\u00e4ure","Piperacillin+<br>Tazobactam","Cefadroxil","Cefadroxim-<br>Axetil",
							"Cefotaxim","Imipenem","Doxycyclin","Tigecyclin",
							"Clarithro-<br>mycin","Gentamicin","Moxifloxacin","Levofloxacin",
							"Ciprofloxacin","Cotrimoxazol","Metronidazol","Vancomycin",
							"Linezolid"	
	};
	/**
	 * Row labels, 43 entries, some with small superscript numbers in HTML; the switch below must
	 * have a case for every index.
	 */
	String[] vertList = {
							"Streptokokken <br>A,B,C,G","Streptococcus<br>viridans","Pneumokokken<small><sup>1</sup></small>","Enterococcus faecalis",
							"Enterococcus faecium","VRE<small><sup>2</sup></small>","Staph. aureus<br>(MSSA<small><sup>3</sup></small>)","Staph. aureus<br>(MRSA<small><sup>4</sup></small>)",
							"Staph. epidermidis","Corynebact.<br> diphtheriae","Listeria monocytogenes","Nocardia Asteroides",
							"Nocardia farcinica<small><sup>5</sup></small>","Neisseria gonorrhoeae<small><sup>5</sup></small>","Neisseria meningitidis<small><sup>6</sup></small>","Moraxella catarrhalis",
							"Haemophilus<br> influenzae","Bordetella pertussis","Escherichia coli","Shigella spp.",
							"Klebsiella spp","Proteus mirabilis","Proteus vulgaris","Enterobacter spp.",
							"Serratia spp.","Salmonella enterica","Yersinia enterocolitica","Pseudomonas<br>aeruginosa",
							"Stenotrophomonas","Acinetobacter baumannii","Borrelia <br>burgdorferi","Treponema",
							"Legionella pneumophila","Actinomyces spp.","Clostridien<small><sup>7</sup></small>","Clostridium<br>difficile",
							"Bacteroides<br> fragilis","Porphyromonas","Prevotella","Chlamydia",
							"Mycoplasma","Ureaplasma","Rickettsia"	
		};

	/**
	 * Filled once by the constructor in vertList order, ending with 43 strings, one per row.
	 */
	ArrayList<String> indicatorList = new ArrayList<String>();
	/**
	 * Runs the whole build at construction; the class has no other methods, so the table is ready
	 * as soon as new returns.
	 */
	public Ap2013FFC1(){
		// Starts null and is reassigned in each case; a case missing from the switch would make
		// that row reuse the previous row's string, or null for row 0.
		String indicatorString = null;
			for (int iIndex = 0; iIndex < vertList.length; iIndex++) {
				
				// Cases 0 to 42 cover every vertList index exactly, so the default branch is never
				// reached with the current arrays. Example: iIndex 0 yields a string whose first
				// character '5' is the cell for Streptokokken A,B,C,G under Penicillin G.
				switch (iIndex) {
				case 0:
					indicatorString = "552333453325414422134"; //Streptokokken  *
					break;
				case 1:
					indicatorString = "532333453325414422134"; //Streptococcus viridans *
					break;
				case 2:
					indicatorString = "533333454335415522144"; //Pneumokokken / SPB *
					break;
				case 3:
					indicatorString = "111533111225113322155"; //Enterococcus faecalis *
					break;
				case 4:
					indicatorString = "111222111125113322145"; //Enterococcus faecium*
					break;
				case 5:
					indicatorString = "111222111135111112115"; //VRE 01*
					break;
				case 6:
					indicatorString = "335333443335444423144"; //Staph. aureus (MSSA)*
					break;
				// Worked lookup: this is row 7, so indicatorList.get(7).charAt(19) is '5', the
				// cell under horiList[19], Vancomycin.
				case 7:
					indicatorString = "111111111215112114155"; //Staph. aureus (MRSA)*
					break;
				case 8:
					indicatorString = "112111221233224332155"; // Staph. epidermidis*
					break;
				case 9:
					indicatorString = "532333211221523312134"; // Corynebact. diphtheriae *
					break;
				case 10:
					indicatorString = "442544211443444434133"; //Listeria monocytogenes *
					break;
				case 11:
					indicatorString = "221222113433133334124"; //Nocardia asteroides*
					break;
				case 12:
					indicatorString = "221222113433133332124"; //Nocardia farcinica*
					break;
				case 13:
					indicatorString = "322222345222134441111"; //Neisseria gonorrhoeae*
					break;
				case 14:
					indicatorString = "522333244312135441111"; //Neisseria meningitidis *
					break;
				case 15:
					indicatorString = "211244454432335442111"; //Moraxella catarrhalis*
					break;
				case 16:
					indicatorString = "111533344425335544111"; //Haemophilus influenzae*
					break;
				case 17:
					indicatorString = "111333111333524442111"; //Bordetella pertussis*
					break;
				case 18:
					indicatorString = "111334355435133443111"; //Escherichia coli*
					break;
				case 19:
					indicatorString = "111334454433133454111"; //Shigella spp*
					break;
				case 20:
					indicatorString = "111122345535133444111"; //Klebsiella spp*
					break;
				case 21:
					indicatorString = "111544355513133443111"; //Proteus mirabilis*
					break;
				case 22:
					indicatorString = "111133115513133554111"; //Proteus vulgaris**
					break;
				case 23:
					indicatorString = "111113224535132442111"; //Enterobacter spp*
					break;
				case 24:
					indicatorString = "111123114535132452111"; //Serratia spp*
					break;
				case 25:
					indicatorString = "111233244424133453111"; //Salmonella enterica*
					break;
				case 26:
					indicatorString = "111334244444133552111"; //Yersinia enterocolitica*
					break;
				case 27:
					indicatorString = "111114122521141441111"; //Pseudomonas aeruginosa*
					break;
				case 28:
					indicatorString = "111113112134122445111"; //Stenotrophomonas*
					break;
				case 29:
					indicatorString = "111144113434132443111"; //Acinetobacter baumannii*
					break;
				case 30:
					indicatorString = "442222224244222222111"; //Borrelia burgdorferi*
					break;
				case 31:
					indicatorString = "532333124133211111111"; //Treponema*
					break;
				case 32:
					indicatorString = "111111112235515553111"; //Legionella pneumophila*
					break;
				case 33:
					indicatorString = "442444112341313332433"; //Actinomyces spp.	**
					break;
				case 34:
					indicatorString = "532333112535313311544"; //Clostridien *
					break;
				case 35:
					indicatorString = "111111111114111111551"; //Clostridium difficile*
					break;
				case 36:
					indicatorString = "111233112534114421511"; //Bacteroides fragilis*
					break;
				case 37:
					indicatorString = "111233112533114421511"; //Porphyromonas*
					break;
				// Prevotella reuses the Porphyromonas string digit for digit; duplicate rows are
				// allowed.
				case 38:
					indicatorString = "111233112533114421511"; //Prevotella*
					break;
				case 39:
					indicatorString = "111111111154414441111"; //Chlamydia *
					break;
				case 40:
					indicatorString = "111111111145514421111"; //Mycoplasma*
					break;
				case 41:
					indicatorString = "111111111143514421111"; //Ureaplasma*
					break;
				case 42:
					indicatorString = "111111111155214441111"; //Rickettsia*
					break;		

				default:
					break;
				}
					
			// Added after the switch so the list index always equals iIndex, keeping rows aligned
			// with vertList.
			indicatorList.add(indicatorString);
		} 
	}
}
