// Stand-in for the game framework's platform user (com.evrabex.tool).
package com.evrabex.tool;

public class PlatformUser {
	public int type;
	public String name;
	public String token;
	public String id;
	public String tip;
	public String channel;
	public String user_id;
	public String serverl_id;
}
