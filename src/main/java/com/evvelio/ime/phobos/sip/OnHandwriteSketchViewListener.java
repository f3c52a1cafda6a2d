package com.evvelio.ime.phobos.sip;

import java.util.ArrayList;

/**
 * Interface for handwrite sketch view listener.
 */
public interface OnHandwriteSketchViewListener {

	/**
	 * The callback method is to remove message queue to the service.
	 */
	public void removeHandwriteMessage();

	/**
	 * The callback method is to send message queue to the service.
	 */
	public void sendHandwriteMessage();

	/**
	 * The callback method is to clear the list for handwrite function in the service. 
	 */
	public void clearAssociationForHandwrite();

	/**
	 * The callback method is to update the list view for suggestion and send message to the service after HandwriteSketchView recognize the handwrite info. 
	 * @param handwriteInfo handwrite sketch view recognization result
	 */
	public void onUpdateByHandwriteInfo(ArrayList<String> handwriteInfo);

	/**
	 * The callback method is called when touch matching the conditions to trigger listener.
	 */
	public void onFirstTouchDownInHandwriteSketchView();

	/**
	 * The callback method is to get handwrite max pixels 
	 * @return handwrite max pixels
	 */
	public int getHandWritePixels();
}
