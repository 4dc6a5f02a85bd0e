// Stand-in for the game framework's event callback (com.evrabex.common).
package com.evrabex.common;

public interface IEventCallback {
	void eventCallback(EventResult result, Object target);
}
