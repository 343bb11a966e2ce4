/*
 * Holds a game's fixed identifiers and orientation, set once in the constructor. It also holds the
 * current role's server, id, names and grades, which enterGame and levelUp overwrite together.
 */
package com.elvano.sdk.gtarcade.config;

public class GameConfig {
	private final String appId, gameId, opId;
	private final int orientation;
	private String channel, serverId, roleId, roleName, serverName;
	/**
	 * Both are -1 until enterGame or levelUp sets a role.
	 */
	private int grade = -1, vipGrade = -1;

	public GameConfig(String appId, String gameId, String opId, int orientation) {
		this.appId = appId;
		this.gameId = gameId;
		this.opId = opId;
		this.orientation = orientation;
	}

	public void setChannel(String channel) { this.channel = channel; }

	public void enterGame(String serverId, String roleId, int grade, int vipGrade, String roleName, String serverName) {
		this.serverId = serverId;
		this.roleId = roleId;
		this.grade = grade;
		this.vipGrade = vipGrade;
		this.roleName = roleName;
		this.serverName = serverName;
	}

	public void levelUp(String serverId, String roleId, int grade, int vipGrade, String roleName, String serverName) {
		// A level-up replaces all six role values, the same as entering the game, so callers must
		// pass the full current role.
		enterGame(serverId, roleId, grade, vipGrade, roleName, serverName);
	}

	public String getAppId() { return appId; }
	public String getGameId() { return gameId; }
	public String getOpId() { return opId; }
	public int getOrientation() { return orientation; }
	public String getServerId() { return serverId; }
	public String getRoleId() { return roleId; }
	public String getRoleName() { return roleName; }
	public String getServerName() { return serverName; }
	public int getGrade() { return grade; }
	public int getVipGrade() { return vipGrade; }
}
