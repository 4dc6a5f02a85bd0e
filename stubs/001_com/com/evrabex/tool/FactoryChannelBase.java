// Stand-in for the game framework's channel factory base class (com.evrabex.tool).
package com.evrabex.tool;

public class FactoryChannelBase {
}
