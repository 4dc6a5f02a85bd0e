// Stand-in for the game framework's event result (com.evrabex.common).
package com.evrabex.common;

public class EventResult {
	public int value;

	public EventResult(int value) {
		this.value = value;
	}
}
