/*
 * Callbacks from CandidateView for tapped words and the current highlight.
 */
package com.evvelio.ime.phobos;

public interface CandidateViewListener 
{
	public void onTouchChoice(int mUIs, int pChoices);
	public void onUpdateActiveUsedInput(int pActiveIndex);
}
