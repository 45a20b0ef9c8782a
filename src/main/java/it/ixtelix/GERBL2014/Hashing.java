/*
 * Computes SHA-1 or SHA-512 digests of a byte array and returns them as uppercase hexadecimal
 * text, two characters per byte: 40 characters for SHA-1 and 128 for SHA-512.
 */
package it.ixtelix.GERBL2014;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hashing {

	public static String sha1Hex(byte[] obj) throws UnsupportedEncodingException, NoSuchAlgorithmException {

		MessageDigest md = MessageDigest.getInstance("SHA-1");
	    byte[] mdbytes = md.digest(obj);

	    md.update(obj, 0, obj.length);
	    
	    String Ritorno = "";
	    // Walks all digest bytes (20 for SHA-1, 64 for SHA-512); %02X gives two digits for every
	    // byte, negative ones included, so -1 becomes "FF" and 10 becomes "0A".
	    for (int i=0; i<md.getDigestLength(); i++) {
	    	Ritorno += String.format("%02X", mdbytes[i]);
	    }
	    String ret = new String(Ritorno.getBytes("UTF-8"));
	    
	    return ret;
	}

	public static String sha512Hex(byte[] obj) throws UnsupportedEncodingException, NoSuchAlgorithmException {

		MessageDigest md = MessageDigest.getInstance("SHA-512");
	    byte[] mdbytes = md.digest(obj);

	    md.update(obj, 0, obj.length);
	    
	    String Ritorno = "";
	    for (int i=0; i<md.getDigestLength(); i++) {
	    	Ritorno += String.format("%02X", mdbytes[i]);
	    }
	    String ret = new String(Ritorno.getBytes("UTF-8"));
	    
	    return ret;
	}

}
