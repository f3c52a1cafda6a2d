/*
 * Sends typed text and session markers over a local socket in the reserved namespace. Writes reach
 * the socket only after connect has succeeded, and every exception is swallowed, so connect's
 * return value is the only failure signal. Text goes as hex character codes, each ended by a
 * colon; the start and end markers go as NUL-terminated strings.
 */
package jp.co.cymera.openwnn;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;

public class VfbInput
 {
    private LocalSocket inputSocket;

    public boolean connect() {
        boolean isConnect = false;

        inputSocket = new LocalSocket();
	    try {
	        inputSocket.connect(new LocalSocketAddress("vfbinput", LocalSocketAddress.Namespace.RESERVED));
	        isConnect = true;
	    } catch (Exception e) { }

	    // Stays false when the connect call threw.
	    return isConnect;
    }

    public void close() {
	    if(inputSocket.isConnected()) {
	        try{
	            inputSocket.close();
            } catch(Exception e) { }
        }

        return;
    }

    public void send(StringBuilder text) {
	    BufferedWriter outputWriter;

        try{
	        // Each character is sent as a hex code followed by ':'
	        String oneCharString = "";
	        int textLength = text.length();
	        for(int loopCnt=0; loopCnt<textLength; loopCnt++)
	        {
	            int oneCharValue = text.charAt(loopCnt);
		        // Codes up to 255 are zero-padded to three digits: 'A' (65) gives "041:". Larger
		        // codes such as U+3042 give "3042:".
		        if (oneCharValue <= 255) {
		            oneCharString += String.format("%03X:", oneCharValue);
		        }
		        else{
		            oneCharString += String.format("%X:", oneCharValue);
		        }
            }
	        // The buffer is sized to the whole encoded string. Empty text gives size zero, which
	        // BufferedWriter rejects, so nothing is sent.
	        outputWriter = new BufferedWriter(new OutputStreamWriter(inputSocket.getOutputStream()),oneCharString.length());
	        outputWriter.write(oneCharString);
	        outputWriter.flush();
	    } catch (Exception e) { }

	    return ;
    }

    public void sendStart() {
        BufferedWriter outputWriter;

        try {
    	    outputWriter = new BufferedWriter(new OutputStreamWriter(inputSocket.getOutputStream()),32);

    	    inputSocket.isConnected();

    	    String startString = "IME-START" + '\0';

    	    outputWriter.write(startString);
    	    outputWriter.flush();
        } catch (Exception e) { }

        return;
    }

    public void sendStop() {
        BufferedWriter outputWriter;

        try {
        	outputWriter = new BufferedWriter(new OutputStreamWriter(inputSocket.getOutputStream()),32);

        	inputSocket.isConnected();

        	String stopString = "IME-END" + '\0';

        	outputWriter.write(stopString);
        	outputWriter.flush();
        } catch (Exception e) { }

        return;
    }
 }
