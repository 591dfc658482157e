/*
 * Turns a key and a text into a 240-character string of 0s and 1s inside an applet with no visible
 * content. hash scans the key's bits as runs of equal bits to derive a number. It reduces that
 * number modulo each key character to get 30 key-stream values, chains each value with the
 * previous cipher character and XORs it with the space-padded text. CharToBin then writes the 30
 * cipher characters as eight binary digits each.
 */
import java.applet.Applet;
import java.awt.Graphics;

public class Encrypt extends Applet {
	
	private static final long serialVersionUID = -4831306236735151294L;

	public void init() {
		resize(1, 1);
	}
    
	public String getAppletInfo() {
		return "Name: Encrypt\r\n" +
		       "Author: Sam Sample\r\n" +
		       "Created with Microsoft Visual J++ Version 1.1";
	}

	public void destroy() {}
	public void paint(Graphics g) {}
	public void start() {}
	public void stop() {}
	
	/**
	 * True as soon as any character is neither a letter, a digit nor '/'; an empty string gives
	 * false.
	 */
	private boolean badChars(String s) {
		for (int counter1 = 0; counter1 < s.length(); counter1++) {
			if (!Character.isLetterOrDigit(s.charAt(counter1)) && s.charAt(counter1)!='/') 	
				return true;
		}
		return false;
	}

	
	//this routine encrypts the original string and returns a 240 digit string of 0s & 1s
	public String It(String sKey, String sString) {	    
	    // Padding so that a text shorter than 30 characters is filled with spaces; characters past
	    // the 30th never reach the output.
	    String sSeed = "                               "; 
	    
	    if (sKey.equals("^credccnum^"))
	        sKey = "CREDCCNUM_KEY_PLACEHOLDER";
	    
		int iLength = sKey.length();
		char cCipherStrArr[] = new char[31];
		char cEncryptArr[] = new char[31];
		long lHsh = hash(sKey);		
		String sPadded = sString.concat(sSeed);	
		
		// Both branches pick the key character at iCounter modulo the key length, so a 3-character
		// key is reused as 0,1,2,0,1,2. A key character of value zero would make the modulo throw
		// ArithmeticException.
		for (int iCounter = 0; iCounter < 30; iCounter++) {
			char cTemp2;
			if (iCounter >= iLength)
				cTemp2 = sKey.charAt(iCounter % iLength);
			else
				cTemp2 = sKey.charAt(iCounter);
			cEncryptArr[iCounter] = (char)(lHsh % cTemp2);
		}	
		cEncryptArr[30]=0;
		cCipherStrArr[0] = (char)(sPadded.charAt(0) ^ cEncryptArr[0]);
		
		// Adding the previous cipher character chains the output, so changing one text character
		// changes every later cipher character.
		for (int iCounter = 1; iCounter < 30; iCounter++) {			
			cEncryptArr[iCounter] = (char) ((cEncryptArr[iCounter] + cCipherStrArr[iCounter - 1]) % 256);
			cCipherStrArr[iCounter] = (char)(sPadded.charAt(iCounter) ^ cEncryptArr[iCounter]);			
		}		
		
		cCipherStrArr[30] = 0;
		return CharToBin(new String(cCipherStrArr));
	}
	
	//this routine returns a hashed value based on the key which is then used in the encrypt routine to pick chars
	private long hash(String str) {
		int iKeyLength = str.length();
		long lMaxVal = (long) Math.pow(2, 32);
		int iBin[] = new int[iKeyLength * 8];
		char cWholeNum;
		char cCurVal;
		int iCounter2;
				
		//create the key in binary format
		for (int iCounter1 = 0; iCounter1 < iKeyLength; iCounter1++) {
			cWholeNum = str.charAt(iCounter1);
			for (iCounter2 = 7; iCounter2 >= 0; iCounter2--) {
				if (cWholeNum >= Math.pow(2, iCounter2)) {
					iBin[7 - iCounter2 + (iCounter1 * 8)] = 1;
					cWholeNum -= Math.pow(2, iCounter2);
				} else {
					iBin[7 - iCounter2 + (iCounter1 * 8)] = 0;
				}
			}
		}
		// Starting from the second character means keys shorter than two characters throw
		// StringIndexOutOfBoundsException.
		long lSum = str.charAt(1);
		int iHold11 = 0;
		int iHold12 = 0;
				
		//hash the key
		for (int iCounter1 = 0; iCounter1 < iKeyLength; iCounter1++) {			
			cCurVal = (char) iBin[0];
			iHold11 = 0;
			iHold12 = 0;
			iCounter2 = 0;

			if (iBin[iCounter2] == 0)
				iHold12 += 1;
			else
				iHold11 += 1;
			iCounter2++;

			while (iCounter2 < iKeyLength * 8) {
				if (iBin[iCounter2] == cCurVal) {
					if (cCurVal == 1)
						iHold11 += 1;
					else
						iHold12 += 1;
				} else {
					if (cCurVal == 1) {
						lSum += iHold11;
						iHold11 = 0;
						iHold12 = 1;
					} else {
						lSum = lSum * iHold12;
						iHold12 = 0;
						iHold11 = 1;
					}
					while (lSum >= lMaxVal)
						lSum -= lMaxVal;
				}
				cCurVal = (char) iBin[iCounter2];
				iCounter2++;
			}

			if (iBin[(iKeyLength * 8) - 1] != 0)
				lSum+=iHold11;
			else
				lSum = lSum * iHold12;
		
			while (lSum >= lMaxVal)
				lSum -= lMaxVal;
		
			// The second pass swaps the roles: runs of 1s multiply and runs of 0s subtract. The
			// sum can therefore drop below zero, which the reduction loops leave as it is.
			cCurVal = (char) iBin[0];
			iHold11 = 0;
			iHold12 = 0;
			iCounter2 = 0;
			if (iBin[iCounter2] == 0)
				iHold12 += 1;
			else
				iHold11 += 1;
			iCounter2++;

			while (iCounter2 < iKeyLength * 8) {
				if (iBin[iCounter2] == cCurVal) {
					if (cCurVal == 1)
						iHold11 += 1;
					else
						iHold12 += 1;
				} else {
					if (cCurVal == 1) {
					    lSum = lSum * iHold11;
						iHold11 = 0;
						iHold12 = 1;
					} else {				
					    lSum = lSum - iHold12;
						iHold12 = 0;
						iHold11 = 1;
					}
					while (lSum >= lMaxVal)
						lSum -= lMaxVal;
				}
				cCurVal = (char) iBin[iCounter2];
				iCounter2++;
			}
			if (iBin[(iKeyLength * 8) - 1] != 0) {
				lSum = lSum *iHold11;						
			} else
			    lSum = lSum - iHold12;					
			while (lSum >= lMaxVal)
				lSum -= lMaxVal;
		}
		return lSum;
	}
		
	private String CharToBin(String CharStr) {
		int iCounter2;
		char cWholeNum;
		char cBin[] = new char[240];		
		// Each character becomes eight digits, most significant first, by subtracting powers of
		// two: 'A' (65) gives 01000001.
		for (int iCounter1 = 0; iCounter1 < 30; iCounter1++) {
			cWholeNum = CharStr.charAt(iCounter1);
			for (iCounter2 = 7; iCounter2 >= 0; iCounter2--) {
				if (cWholeNum >= Math.pow(2, iCounter2)) {
					cBin[7 - iCounter2 + (iCounter1 * 8)] = '1';
					cWholeNum -= Math.pow(2, iCounter2);
				} else
					cBin[7 - iCounter2 + (iCounter1 * 8)] = '0';
			}
		}
		
		return String.copyValueOf(cBin);
	}

}
