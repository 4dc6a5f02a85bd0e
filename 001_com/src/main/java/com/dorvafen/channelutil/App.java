/*
 * An empty class with no fields or methods; nothing in it runs.
 */
package com.dorvafen.channelutil;

public class App {
}
