/*
 * Holds one int constant, AUDIO_MESSAGE2, and no state.
 */
package com.jalrarix.im.client.dto;

public class AudioData {
	public static final int AUDIO_MESSAGE2 = 2;
	
}
