// Stand-in for the game framework's platform description (com.evrabex.tool).
package com.evrabex.tool;

public class PlatformInfo {
}
