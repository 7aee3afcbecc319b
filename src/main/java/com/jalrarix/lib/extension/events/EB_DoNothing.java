/*
 * An empty event type whose instances carry no data beyond their class.
 */
package com.jalrarix.lib.extension.events;

public class EB_DoNothing {
	
}
