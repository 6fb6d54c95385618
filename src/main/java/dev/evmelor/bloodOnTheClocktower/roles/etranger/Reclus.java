/*
 * Declares the Reclus outsider role; its night action is overridden to do nothing, so no menu
 * opens for it.
 */
package dev.evmelor.bloodOnTheClocktower.roles.etranger;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;
import dev.evmelor.bloodOnTheClocktower.core.GameManager;
import dev.evmelor.bloodOnTheClocktower.roles.Role;
import dev.evmelor.bloodOnTheClocktower.roles.RoleType;
import dev.evmelor.bloodOnTheClocktower.roles.Team;

public class Reclus  extends Role {

    public Reclus() {
        super("Reclus", Team.HUMAIN, RoleType.ETRANGER);
    }

    @Override
    public void onNightAction(BOTCPlayer player, GameManager game) {

    }
}
