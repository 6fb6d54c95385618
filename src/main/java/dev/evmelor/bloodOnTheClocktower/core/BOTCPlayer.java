/*
 * Holds one participant's game state, keyed by name: the real role, the role shown when drunk,
 * life, ghost vote and status flags. The online player is looked up by that name on each call, so
 * the same object also serves for a bot with no online player.
 */
package dev.evmelor.bloodOnTheClocktower.core;

import dev.evmelor.bloodOnTheClocktower.roles.Role;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class BOTCPlayer {

    private final String name;
    private Role role;
    /**
     * Role a drunk player believes they have; Role.sendSetupInfo and NightListener use it instead
     * of role whenever isDrunk is true.
     */
    private Role perceivedRole;
    private boolean isAlive;

    /**
     * Everyone starts alive, holding a ghost vote, with no status effects; role stays null until
     * setRole is called.
     */
    public BOTCPlayer(String name) {
        this.name = name;
        this.isAlive = true;
        this.hasGhostVote = true;
        this.isPoisoned = false;
        this.isProtected = false;
        this.hasAttemptedSlay = false;
    }

    /**
     * Looked up anew on each call by exact name; returns null when no online player has that name,
     * as for bots, so callers check before use.
     */
    public Player getBukkitPlayer() {
        return Bukkit.getPlayerExact(name);
    }

    public String getName() { return name; }

    public Role getRole() { return role; }

    public void setRole(Role role) { this.role = role; }

    public Role getPerceivedRole() {return perceivedRole; }

    public void setPerceivedRole(Role perceivedRole) { this.perceivedRole = perceivedRole; }

    public boolean isAlive() { return isAlive; }

    /**
     * Only a change to dead sends the death notice, and only to an online player; setting alive
     * again sends nothing and leaves the ghost vote untouched.
     */
    public void setAlive(boolean alive) {
        this.isAlive = alive;
        if (!this.isAlive) {
            Player bukkitPlayer = this.getBukkitPlayer();
            if (bukkitPlayer != null) {
                bukkitPlayer.sendMessage("§5Vous êtes mort et perdez vos pouvoir. La partie ne s'arrête pas pour autant et vous conservez un dernier vote pouvant chambouler la partie.");
            }
        }
    }

    private boolean hasGhostVote;

    public boolean hasGhostVote() { return hasGhostVote; }

    public void setHasGhostVote(boolean hasGhostVote) { this.hasGhostVote = hasGhostVote; }

    private boolean isDrunk = false;

    public boolean isDrunk() { return isDrunk; }

    public void setDrunk(boolean drunk) { isDrunk = drunk; }

    private boolean isLure = false;

    public boolean isLure() { return isLure; }

    public void setLure(boolean lure) { this.isLure = lure; }

    private boolean isPoisoned;

    public boolean isPoisoned() { return isPoisoned; }

    public void setPoisoned(boolean poisoned) { this.isPoisoned = poisoned; }

    private boolean isProtected;

    public boolean isProtected() { return isProtected; }

    public void setProtected(boolean aProtected) { isProtected = aProtected; }

    private boolean hasAttemptedSlay;

    public boolean hasAttemptedSlay() { return hasAttemptedSlay; }

    public void setHasAttemptedSlay(boolean attemptedSlay) { hasAttemptedSlay = attemptedSlay; }
}
