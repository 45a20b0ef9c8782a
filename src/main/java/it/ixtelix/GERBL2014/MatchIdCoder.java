/*
 * Converts a text to a string of two-digit codes and back. Each character's position in the
 * character alphabet selects the code at the same position in one of two code tables. encode uses
 * one table for the whole text. decode reads code pairs, looks them up in the odd table first and
 * switches to the even table for good once a pair is not found there.
 */
package it.ixtelix.GERBL2014;

import java.util.ArrayList;
import java.util.Arrays;

public class MatchIdCoder {
	private String alphabetOdd[] = new String[]{"36","14","34","16","48","11",
	 "22","13","24","18","20",
	 "50","26","38","31","28",
	 "46","41","35","42","40",
	 "60","52","88","90","86",
	 "62","64","66","68","84",
	 "80","82","78","56","54",
	 "58","96","94","92","70",
	 "72","79","77","97"};	

	private String alphabetEven[] = new String[]{"10","17","74","87","44",
	   "12","15","55","76","33",
	   "21","23","19","30","32",
	   "25","91","81","71","61",
	   "51","43","37","27","29",
	   "39","45","53","63","73",
	   "83","93","95","85","75",
	   "65","47","49","57","59",
	   "67","69","89","99","98"};

	private String alphabet[] = new String[]{"9","8","7","6","5","4","3",
 "2","1","0","-","_","A","B",
 "C","D","E","F","G","H",
 "I","J","K","L","M","N",
 "O","P","Q","R","S","T",
 "U","V","W","X","Y","Z"};	
	
	
	private String input;
		
	private ArrayList oddList;
	private ArrayList evenList;
	private ArrayList charList;
	
	public MatchIdCoder(String field) {
		this.input = field;
				
		this.oddList = new ArrayList(Arrays.asList(alphabetOdd));
		this.evenList = new ArrayList(Arrays.asList(alphabetEven));
		this.charList = new ArrayList(Arrays.asList(alphabet));		
	}

	public String encode() {
		// Uppercasing first lets lowercase letters match; any character still missing from the
		// alphabet is skipped and adds nothing to the output.
		String text = input.toUpperCase(AppUtils.getDefaultLocale());
		boolean odd;
		// Texts starting with "OPE" are coded with the odd table, all others with the even one
		odd = text.startsWith("OPE");
		String field = "";
		for (int i=0; i<text.length(); i++) {
			String ch = "" + text.charAt(i);
			int index = this.charList.indexOf(ch);
			if (index != -1) {
				if (odd) {					
					field += this.oddList.get(index);
				} else {
					field += this.evenList.get(index);
				}
			}
		}			
		return field;
	}
	
	public String decode() {
		String text = input;
		boolean odd = true;
		String field = "";		
		int index = 0;
		
		// The loop stops before a lone trailing character, so an odd-length input loses its last
		// character.
		for (int i=0; i<text.length()-1; i+=2) {
			String ch = text.substring(i, i+2);
			if (odd) {
				index = this.oddList.indexOf(ch);
				if (index != -1) {
					field += this.charList.get(index); 					
				} else {
					odd = false;
				}
			}
			if (!odd) {
				index = this.evenList.indexOf(ch);
				if (index != -1) {
					field += this.charList.get(index); 					
				} else {
					// A pair found in neither table ends decoding with an empty string rather than
					// a partial result.
					return "";
				}
			}
		}
		return field;		
	}
	
}
